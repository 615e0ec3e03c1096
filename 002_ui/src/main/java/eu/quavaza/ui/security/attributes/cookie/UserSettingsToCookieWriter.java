/*
 * Writes long-lived user setting cookies and keeps them fresh. Every cookie it builds gets a
 * prefixed name, path "/" and the configured max age. cookieName is shared with
 * CookieConfigProvider, so the reader looks for the same names. updateUserSettingsCookiesAge sends
 * every prefixed cookie of a request back with a fresh max age, which moves its expiry forward.
 */
package eu.quavaza.ui.security.attributes.cookie;

import com.google.common.base.Joiner;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class writes values which must be persisted for a long period of time
 * (e.g. use same search parameters which is storef if user was logged), used as
 * alternative for UserCatalog.
 *
 */
public class UserSettingsToCookieWriter {

	protected static final Joiner JOINER = Joiner.on("").skipNulls();
	private static final String USER_SETTINGS_PREFIX = "_U_S_C_";
	// two years
	private static final int TWO_YEARS_S = 63158400;
	private static final String SLASH = "/";
	private static final String SLASH_REPLACEMENT = "_-_";
	/**
	 * The default of 63158400 seconds is 731 days of 86,400 seconds. setCookieLifeTime changes it
	 * for all cookies built after the call.
	 */
	private int cookieLifeTime = TWO_YEARS_S;

	public void write(HttpServletResponse response, String name, String value) {
		String fullName = cookieName(name);
		Cookie cookie = prepareCookie(fullName, value);
		response.addCookie(cookie);
	}

	/**
	 * Example: "common/lang" becomes "common_-_lang".
	 */
	private String escapeSlash(String name) {
		return name.replace(SLASH, SLASH_REPLACEMENT);
	}

	public String cookieName(String name) {
		return JOINER.join(USER_SETTINGS_PREFIX, escapeSlash(name));
	}

	private Cookie prepareCookie(String name, String value) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		cookie.setMaxAge(cookieLifeTime);
		cookie.setSecure(false);
		return cookie;
	}

	public void updateUserSettingsCookiesAge(HttpServletRequest request,
			HttpServletResponse response) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null || cookies.length == 0) {
			return;
		}
		for (Cookie current : cookies) {
			// Browsers send back only a cookie's name and value, so prepareCookie has to set the
			// path and max age again.
			if (current.getName().startsWith(USER_SETTINGS_PREFIX)) {
				Cookie cookie = prepareCookie(current.getName(),
						current.getValue());
				response.addCookie(cookie);
			}
		}

	}

	public void setCookieLifeTime(int cookieLifeTime) {
		this.cookieLifeTime = cookieLifeTime;
	}
}
