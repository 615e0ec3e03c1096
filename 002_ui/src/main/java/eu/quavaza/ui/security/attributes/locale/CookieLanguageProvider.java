package eu.quavaza.ui.security.attributes.locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * It's used to provide language based on cookie.
 *
 */
public class CookieLanguageProvider {

	/**
	 * Returns language value basing on cookie of given request.
	 */
	public String getLanguage(HttpServletRequest request) {
		return extractLanguageCookie(request);
	}

	/**
	 * Reads language value from the language cookie, or null if there is none.
	 */
	protected String extractLanguageCookie(HttpServletRequest request) {

		Cookie[] cookies = request.getCookies();
		if (cookies == null || cookies.length == 0) {
			return null;
		}
		for (Cookie current : cookies) {
			// The cookie of the "common/lang" setting as UserSettingsToCookieWriter names it. The
			// first match wins.
			if ("_U_S_C_common_-_lang".equals(current.getName())) {
				return current.getValue();
			}
		}
		return null;
	}
}
