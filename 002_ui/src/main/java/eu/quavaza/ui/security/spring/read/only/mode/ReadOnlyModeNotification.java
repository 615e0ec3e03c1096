/*
 * Puts one fixed message key in front of the user through the injected NotificationUIService and
 * returns the home page view name for the caller to render; setNotificationUIService must be
 * called first.
 */
package eu.quavaza.ui.security.spring.read.only.mode;

import eu.quavaza.ui.security.spring.service.NotificationUIService;

public class ReadOnlyModeNotification {

	private static class MC {
		public static final String DUE_ADMINISTRATIVE_REASONS_OPERATION_TEMPORARILY_NOT_POSIBLE = "msg.due.administrative.reasons.operation.temporarily.not.posible";
	}

	public static final String HOME_VIEW = "/homePage.tiles";
	private NotificationUIService notificationUIService;

	public String informAboutReadOnlyMode() {
		notificationUIService.notifyUIabout(MC.DUE_ADMINISTRATIVE_REASONS_OPERATION_TEMPORARILY_NOT_POSIBLE);
		return HOME_VIEW;
	}

	public void setNotificationUIService(NotificationUIService notificationUIService) {
		this.notificationUIService = notificationUIService;
	}
}
