/*
 * Blocks logins while read-only mode is configured. With the mode off, it only removes a leftover
 * ReadOnlyModeAuthentication from the security context and passes the request on. With the mode
 * on, two kinds of request get a ReadOnlyModeAuthentication, a logout state cookie and a redirect
 * to the site root: one from a user who already holds a WebAuthentication, and one that looks like
 * a login attempt. The UI is then told login is temporarily unavailable. All other requests
 * continue down the chain.
 */
package eu.quavaza.ui.security.spring.authentication.filters;

import eu.quavaza.ui.security.spring.authentication.cookie.LogoutCookieManipulator;
import eu.quavaza.ui.security.spring.authentication.token.ReadOnlyModeAuthentication;
import eu.quavaza.ui.security.spring.authentication.token.RememberMeCookieExtractor;
import eu.quavaza.ui.security.spring.authentication.token.WebAuthentication;
import eu.quavaza.ui.security.spring.service.NotificationUIService;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionFixationProtectionStrategy;
import org.springframework.web.filter.GenericFilterBean;

public class ReadOnlyModeFilter extends GenericFilterBean {

	protected Logger logger = LoggerFactory.getLogger(ReadOnlyModeFilter.class);

	/**
	 * This filter only sets this request attribute, when it turns a request away.
	 */
	public static final String FILTER_APPLIED = "__readonly_filter_applied";

	private boolean readOnlyMode = false;

	private RedirectStrategy redirectStrategy;

	/**
	 * Default until setSessionStrategy replaces it; it acts on the session when the read-only
	 * authentication is installed.
	 */
	private SessionAuthenticationStrategy sessionStrategy = new SessionFixationProtectionStrategy();

	private NotificationUIService notificationUIService;

	private LogoutCookieManipulator logoutCookieManipulator;

	/**
	 * Login endpoint paths; a request whose URI ends with the context path plus one of them counts
	 * as a login attempt.
	 */
	private List<String> authenticationFilterProcessesUrls;

	private RememberMeCookieExtractor rememberMeCookieExtractor;

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
			ServletException {
		final HttpServletRequest request = (HttpServletRequest) req;
		final HttpServletResponse response = (HttpServletResponse) res;
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		logger.debug("current values: readOnlyMode: " + readOnlyMode + " authentication: " + authentication);
		if (readOnlyMode == false) {
			if (authentication instanceof ReadOnlyModeAuthentication) {
				// Drops the placeholder left from an earlier read-only period, so the user is
				// treated as not logged in again.
				SecurityContextHolder.getContext().setAuthentication(null);
			}
			chain.doFilter(req, res);
			return;
		}

		// A ReadOnlyModeAuthentication is neither a WebAuthentication nor null, so once it is
		// installed, later requests pass unless they hit a login URL.
		if (isAlreadyAuthenticated(authentication) || userTryLogin(request, response, authentication)) {
			request.setAttribute(FILTER_APPLIED, Boolean.TRUE);
			redirect(request, response);
			notificationUIService.notifyUIabout(MC.DUE_ADMINISTRATIVE_REASONS_LOGIN_TEMPORARILY_NOT_POSIBLE);
		} else {
			chain.doFilter(req, res);
		}
	}

	/**
	 * The cookie is added before sendRedirect, because the redirect commits the response.
	 */
	private void redirect(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Authentication authentication = new ReadOnlyModeAuthentication();
		sessionStrategy.onAuthentication(authentication, request, response);
		logoutCookieManipulator.setLogoutCookie(response);
		SecurityContextHolder.getContext().setAuthentication(authentication);
		redirectStrategy.sendRedirect(request, response, "/");
	}

	private boolean userTryLogin(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) {
		if (userTryLoginUsingRememberMeCookie(authentication, request)) {
			return true;
		}
		for (String current : authenticationFilterProcessesUrls) {
			boolean tryLogin = userTryLogin(request, response, current);
			if (tryLogin) {
				return true;
			}
		}
		return false;
	}

	private boolean userTryLoginUsingRememberMeCookie(Authentication authentication, HttpServletRequest request) {
		// Counts as a login attempt only when there is no authentication at all and a remember-me
		// cookie is present.
		return authentication == null && rememberMeCookieExtractor.extractRememberMeCookie(request) != null;
	}

	private boolean userTryLogin(HttpServletRequest request, HttpServletResponse response,
			String authenticationFilterUrl) {
		String uri = request.getRequestURI();
		// Path parameters after ';' would break the suffix match, so they are cut off; a ';' at
		// index 0 is left in place.
		int pathParamIndex = uri.indexOf(';');
		if (pathParamIndex > 0) {
			// strip everything from the first semi-colon
			uri = uri.substring(0, pathParamIndex);
		}
		// Example: context "/app", url "/login" and URI "/app/login;jsessionid=1" become
		// "/app/login", which matches; with an empty context only the url suffix is checked.
		if ("".equals(request.getContextPath())) {
			return uri.endsWith(authenticationFilterUrl);
		}
		return uri.endsWith(request.getContextPath() + authenticationFilterUrl);
	}

	private boolean isAlreadyAuthenticated(Authentication authentication) {
		// Only a real web login counts; the read-only placeholder does not.
		return authentication instanceof WebAuthentication;
	}

	private static class MC {
		public static final String DUE_ADMINISTRATIVE_REASONS_LOGIN_TEMPORARILY_NOT_POSIBLE = "msg.due.administrative.reasons.login.temporarily.not.posible";
	}

	@Required
	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}

	@Required
	public void setNotificationUIService(NotificationUIService notificationUIService) {
		this.notificationUIService = notificationUIService;
	}

	@Required
	public void setLogoutCookieManipulator(LogoutCookieManipulator logoutCookieManipulator) {
		this.logoutCookieManipulator = logoutCookieManipulator;
	}

	@Required
	public void setRedirectStrategy(RedirectStrategy redirectStrategy) {
		this.redirectStrategy = redirectStrategy;
	}

	@Required
	public void setAuthenticationFilterProcessesUrls(List<String> authenticationFilterProcessesUrls) {
		this.authenticationFilterProcessesUrls = authenticationFilterProcessesUrls;
	}

	@Required
	public void setSessionStrategy(SessionAuthenticationStrategy sessionStrategy) {
		this.sessionStrategy = sessionStrategy;
	}

	@Required
	public void setRememberMeCookieExtractor(RememberMeCookieExtractor rememberMeCookieExtractor) {
		this.rememberMeCookieExtractor = rememberMeCookieExtractor;
	}
}
