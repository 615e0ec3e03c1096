package eu.quavaza.ui.security.spring.authentication.token;

import eu.quavaza.ui.security.spring.authentication.interceptors.RememberMeCookieAgeUpdaterInterceptor;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Finds the remember-me cookie of a request.
 */
public class RememberMeCookieExtractor {

  /**
   * The value of the remember-me cookie, or null when the request carries none.
   */
  public String extractRememberMeCookie(HttpServletRequest request) {
    Cookie[] cookies = request.getCookies();
    if (cookies == null) {
      return null;
    }
    for (Cookie current : cookies) {
      if (RememberMeCookieAgeUpdaterInterceptor.REMEMBER_ME_TOKEN_NAME.equals(current.getName())) {
        return current.getValue();
      }
    }
    return null;
  }
}
