/*
 * A Spring Security LogoutHandler that marks the response with a logout cookie and then runs the
 * configured QuavazaHandlers, the same hook the login success handler runs. Both collaborators
 * come through required setters.
 */
package eu.quavaza.ui.security.spring.authentication.handlers.logout;

import eu.quavaza.ui.security.spring.authentication.cookie.LogoutCookieManipulator;
import eu.quavaza.ui.security.spring.authentication.handlers.general.HandlersProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

public class UserSettingsToCookiesWriterLogoutHandler implements LogoutHandler {
	private LogoutCookieManipulator logoutCookieManipulator;
	private HandlersProcessor handlersProcessor;

	/**
	 * Callback method invoked immediate before logout user from portal.
	 *
	 * @param request        HttpServletRequest
	 * @param response       HttpServletResponse
	 * @param authentication User authentication
	 */

	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// The cookie is set before the null check, so it reaches the response even when there is
		// no authentication.
		logoutCookieManipulator.setLogoutCookie(response);

		// Without an authentication there is no user name for handlers such as the cookie writer
		// to load, so all handlers are skipped.
		if (authentication == null) {
			return;
		}

		handlersProcessor.process(request, response, authentication);
	}

	@Required
	public void setHandlersProcessor(HandlersProcessor handlersProcessor) {
		this.handlersProcessor = handlersProcessor;
	}

	@Required
	public void setLogoutCookieManipulator(LogoutCookieManipulator logoutCookieManipulator) {
		this.logoutCookieManipulator = logoutCookieManipulator;
	}

}
