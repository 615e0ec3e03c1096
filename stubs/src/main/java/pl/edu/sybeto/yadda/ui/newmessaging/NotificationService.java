/* Stand-in for the maker's library (not available): written from the project's callers. */
package pl.edu.sybeto.yadda.ui.newmessaging;

import java.util.List;

public interface NotificationService {

	void publishLocalizedNotification(NotificationLevel level, String contentCode, Object... objects);

	List<Notification> retrieveNotifications();
}
