/*
 * Handles two request actions: logout and changing a user setting. Logout ends the current user's
 * session and then redirects to loggedOutUserView. A setting change takes parameterName and
 * parameterValue from the request. It writes them to a cookie, refreshes the selection when a
 * token is given, stores them in the session manager and tells the session listeners. The redirect
 * target is picked in this order: a listener's view, currentApplicationPath, a local currentUrl,
 * and finally changeParamView.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.attributes.cookie.UserSettingsToCookieWriter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.yadda.ui.newmessaging.NotificationLevel;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;
import pl.edu.sybeto.yadda.ui.security.SessionEvent;
import pl.edu.sybeto.yadda.ui.security.SessionListener;
import pl.edu.sybeto.yadda.ui.security.SessionManager;
import pl.edu.sybeto.yadda.ui.selection.SelectionServiceInfo;
import pl.edu.sybeto.yadda.ui.selection.SelectionUpdater;
import pl.edu.sybeto.yadda.ui.utils.YaddaWebUtils;

public class SessionController extends MultiActionController {
	/**
	 * View names for logout and for setting changes, each turned into a redirect by
	 * YaddaWebUtils.redirectView.
	 */
	private String loggedOutUserView;
	private String changeParamView;
	private SessionManager sessionManager;
	private NotificationService notificationService;
	private List<SessionListener> sessionListeners;

	private SelectionServiceInfo selectionServiceInfo;
	/**
	 * Only called when selectionServiceInfo is set and reports the selection service as
	 * configured.
	 */
	private SelectionUpdater selectionUpdater;
	
	private UserSettingsToCookieWriter userSettingsToCookieWriter;
	
	public ModelAndView logout(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (sessionManager.getCurrentUser()!=null) {
			// The login is read before sessionManager.logout() runs, so the notification can still
			// name the user.
			String currentLogin = sessionManager.getCurrentUser().getLogin();
			sessionManager.logout();
			notificationService.publishLocalizedNotification(NotificationLevel.INFO, "msg.user.loggedOut", new Object[] { currentLogin });
			// The HTTP session is only invalidated when a user was logged in; an anonymous request
			// just gets the redirect.
			request.getSession().invalidate();
		}
		return new ModelAndView(YaddaWebUtils.redirectView(loggedOutUserView));
	}
	
	public ModelAndView property(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String parameterName = request.getParameter("parameterName");
		String parameterValue = request.getParameter("parameterValue");
		
		// The cookie is written first, with the raw request values, which may be null when the
		// parameters are absent.
		userSettingsToCookieWriter.write(response, parameterName, parameterValue);
		
		String currentUrl = request.getParameter("currentUrl");
		String applicationPath = request.getParameter("currentApplicationPath");
		String token = request.getParameter("token");
		
		updateSelection(token, request);
		sessionManager.setUserProperty(parameterName, parameterValue);
		// The token is passed to the listeners as the event context.
		String returnView = fireSessionChanged(parameterName, parameterValue, token);		
		if(returnView!=null) {
			return new ModelAndView(YaddaWebUtils.redirectView(returnView));
		}
		// isNotEmpty rejects both null and "", so an empty currentApplicationPath falls through to
		// the currentUrl check.
		if(StringUtils.isNotEmpty(applicationPath)) {
			return new ModelAndView(YaddaWebUtils.redirectView(applicationPath));
		}
		if(currentUrl!=null && isLocalUrl(currentUrl, request)) {
			return new ModelAndView(new RedirectView(currentUrl));
		}
		return new ModelAndView(YaddaWebUtils.redirectView(changeParamView));
	}
	
	private boolean isLocalUrl(String url, HttpServletRequest request) {
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String scheme = uri.getScheme();
			return scheme != null
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null
					&& uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	private void updateSelection(String token, HttpServletRequest request) {
		if(token==null) return;
		if(selectionServiceInfo!=null && selectionServiceInfo.isSelectionServiceConfigured()) {
			selectionUpdater.update(token, request);
		}
	}
	
	/**
	 * Listeners are asked in list order and the first non-null view wins, so later listeners are
	 * not notified. The old value is always passed as null.
	 */
	private String fireSessionChanged(String property, String value, String context) {
		for(SessionListener listener:sessionListeners) {
			String returnView = listener.sessionChanged(new SessionEvent(property, null, value, context));
			if(returnView!=null) {
				return returnView;
			}
		}
		return null;
	}
	
	public void setLoggedOutUserView(String loggedOutUserView) {
		this.loggedOutUserView = loggedOutUserView;
	}


	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
	
	public void setChangeParamView(String changeParamView) {
		this.changeParamView = changeParamView;
	}
	@Required
	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	public void setSessionListeners(List<SessionListener> sessionListeners) {
		this.sessionListeners = sessionListeners;
	}

	public void setSelectionServiceInfo(SelectionServiceInfo selectionServiceInfo) {
		this.selectionServiceInfo = selectionServiceInfo;
	}

	public void setSelectionUpdater(SelectionUpdater selectionUpdater) {
		this.selectionUpdater = selectionUpdater;
	}

	public void setUserSettingsToCookieWriter(UserSettingsToCookieWriter userSettingsToCookieWriter) {
		this.userSettingsToCookieWriter = userSettingsToCookieWriter;
	}

}
