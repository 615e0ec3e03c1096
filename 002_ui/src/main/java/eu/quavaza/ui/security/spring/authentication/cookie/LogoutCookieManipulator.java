/*
 * Writes and reads one site-wide cookie, named LOG_OUT_STATE, whose value records whether the
 * browser last switched to log-out or log-in state. The setters add that cookie to a response, and
 * extractLogoutCookiesFrom reports what a request carries as a CookieAnswer.
 */
package eu.quavaza.ui.security.spring.authentication.cookie;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for inserting and retrieving cookie informing about
 * switching window from log in to log out mode. For instance used by
 * {@link eu.quavaza.ui.security.spring.authentication.filters.SessionTimeoutFilter}
 * to distinguish session timeout from anonymous request
 */
public class LogoutCookieManipulator {

	public static final String LOG_OUT_STATE = "_CURRENT_LOG_OUT";

	private static final String LOG_OUT = "logout";

	private static final String LOG_IN = "login";

	public void setLogoutCookie(HttpServletResponse response) {
		Cookie cookie = createCookie(LOG_OUT);
		response.addCookie(cookie);
	}

	public void setLoginCookie(HttpServletResponse response) {
		Cookie cookie = createCookie(LOG_IN);
		response.addCookie(cookie);
	}

	private Cookie createCookie(String value) {
		Cookie cookie = new Cookie(LOG_OUT_STATE, value);
		// Path "/" makes the browser send the cookie with every request to the site, so any filter
		// can read it.
		cookie.setPath("/");
		cookie.setSecure(false);
		return cookie;
	}

	public CookieAnswer extractLogoutCookiesFrom(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		// A request with no cookies at all yields an answer with every flag false.
		if (cookies == null || cookies.length == 0) {
			return new CookieAnswer();
		}
		boolean isCookieSet = false;
		boolean isLogOut = false;
		boolean isLogIn = false;
		for (Cookie cookie : cookies) {
			if (LOG_OUT_STATE.equals(cookie.getName())) {
				if (LOG_OUT.equals(cookie.getValue())) {
					isLogOut = true;
				} else if (LOG_IN.equals(cookie.getValue())) {
					isLogIn = true;
				}
				isCookieSet = true;
				// Only the first cookie with this name is examined; an unrecognised value still
				// counts as set, with both state flags false.
				break;
			}
		}
		return new CookieAnswer(isCookieSet, isLogOut, isLogIn);
	}

	public static class CookieAnswer {

		private boolean isCookieSet;

		private boolean isLogOut;

		private boolean isLogIn;

		public CookieAnswer(boolean isCookieSet, boolean isLogOut, boolean isLogIn) {
			this.isCookieSet = isCookieSet;
			this.isLogOut = isLogOut;
			this.isLogIn = isLogIn;

		}

		public CookieAnswer() {
			this(false, false, false);
		}

		public boolean isCookieSet() {
			return isCookieSet;
		}

		public boolean isLogOut() {
			return isLogOut;
		}

		public boolean isLogIn() {
			return isLogIn;
		}
	}

}
