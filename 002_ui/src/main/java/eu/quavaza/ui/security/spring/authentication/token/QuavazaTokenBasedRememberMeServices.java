package eu.quavaza.ui.security.spring.authentication.token;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.rememberme.InvalidCookieException;
import org.springframework.security.web.authentication.rememberme.TokenBasedRememberMeServices;

/**
 * Remember-me cookie signed with the user's rememberMeToken attribute (renewed on each password
 * login) instead of the password, so UserDetailsServiceRememberMeImpl can check it.
 */
public class QuavazaTokenBasedRememberMeServices extends TokenBasedRememberMeServices {

  public QuavazaTokenBasedRememberMeServices(String key, UserDetailsService userDetailsService) {
    super(key, userDetailsService);
  }

  @Override
  protected String retrieveUserName(Authentication authentication) {
    return authentication.getName();
  }

  @Override
  protected String retrievePassword(Authentication authentication) {
    if (authentication instanceof QuavazaAuthentication) {
      return ((QuavazaAuthentication) authentication).getRememberMeCredentials();
    }
    return null;
  }

  /**
   * The cookie value split into its tokens: user name, expiry time in ms, signature.
   */
  public String[] decodeCookieToken(String cookieValue) throws InvalidCookieException {
    return decodeCookie(cookieValue);
  }

  public void cancelCookieToken(HttpServletRequest request, HttpServletResponse response) {
    cancelCookie(request, response);
  }
}
