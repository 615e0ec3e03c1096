/*
 * Detects a request that arrives after the server session expired for a user who was logged in,
 * and sends it to the configured timeout page with a UI notice. It relies on the state cookie from
 * LogoutCookieManipulator. It acts only when three things hold: that cookie says log-in, the
 * current authentication is anonymous, and the browser sent a session id the container no longer
 * accepts. It then first flips the cookie to log-out. Each request is checked once, guarded by a
 * request attribute.
 */
package eu.quavaza.ui.security.spring.authentication.filters;

import eu.quavaza.ui.security.spring.authentication.cookie.LogoutCookieManipulator;
import eu.quavaza.ui.security.spring.service.NotificationUIService;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.web.filter.GenericFilterBean;

public class SessionTimeoutFilter extends GenericFilterBean {

	public static final String FILTER_APPLIED = "__session_timeout_mgmt_filter_applied";

	private SecurityAccessor securityAccessor;

	private AuthenticationTrustResolver authenticationTrustResolver;

	private RedirectStrategy redirectStrategy;

	private LogoutCookieManipulator logoutCookieManipulator;

	private NotificationUIService notificationUIService;

	private String sessionTimeoutUrl;

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
			ServletException {
		final HttpServletRequest request = (HttpServletRequest) req;
		final HttpServletResponse response = (HttpServletResponse) res;
		// Marked requests pass on untouched, so the check runs at most once per request even if
		// this filter is reached again.
		if (request.getAttribute(FILTER_APPLIED) != null) {
			chain.doFilter(request, response);
			return;
		}
		request.setAttribute(FILTER_APPLIED, Boolean.TRUE);
		LogoutCookieManipulator.CookieAnswer cookieAnswer = logoutCookieManipulator.extractLogoutCookiesFrom(request);

		if (cookieAnswer.isLogIn()) {
			Authentication authentication = securityAccessor.getCurrentAuthentication();
			// Both conditions are needed: the anonymous authentication shows nobody is logged in
			// now, and the stale session id shows the browser still holds a session that has
			// expired.
			if (authenticationTrustResolver.isAnonymous(authentication) && isRequestSessionTimeout(request)) {
				logger.debug("Requested session ID" + request.getRequestedSessionId() + " is invalid.");
				// Setting the log-out value before redirecting keeps later requests, including the
				// one for the timeout page, from matching again.
				logoutCookieManipulator.setLogoutCookie(response);
				redirectStrategy.sendRedirect(request, response, sessionTimeoutUrl);
				notificationUIService.notifyUIabout(MC.USER_SESSION_INVALIDATED);
				// Returning here skips the rest of the chain, because the redirect already answers
				// the request.
				return;
			}
		}
		chain.doFilter(request, response);
	}

	/**
	 * Returns <code>true</code> if the <code>HttpSession</code> has been
	 * invalidated (likely due to a session timeout) and the user is making a
	 * new request with the old session ID.
	 *
	 */
	private boolean isRequestSessionTimeout(HttpServletRequest request) {
		return (request.getRequestedSessionId() != null)// A session ID was requested.
				&& (!request.isRequestedSessionIdValid());// Session timed out.
	}

	private static class MC {
		public static final String USER_SESSION_INVALIDATED = "msg.user.session.timeout";
	}

	@Required
	public void setAuthenticationTrustResolver(AuthenticationTrustResolver authenticationTrustResolver) {
		this.authenticationTrustResolver = authenticationTrustResolver;
	}

	@Required
	public void setRedirectStrategy(RedirectStrategy redirectStrategy) {
		this.redirectStrategy = redirectStrategy;
	}

	@Required
	public void setNotificationUIService(NotificationUIService notificationUIService) {
		this.notificationUIService = notificationUIService;
	}

	@Required
	public void setSessionTimeoutUrl(String sessionTimeoutUrl) {
		this.sessionTimeoutUrl = sessionTimeoutUrl;
	}

	@Required
	public void setSecurityAccessor(SecurityAccessor securityAccessor) {
		this.securityAccessor = securityAccessor;
	}

	@Required
	public void setLogoutCookieManipulator(LogoutCookieManipulator logoutCookieManipulator) {
		this.logoutCookieManipulator = logoutCookieManipulator;
	}

}
