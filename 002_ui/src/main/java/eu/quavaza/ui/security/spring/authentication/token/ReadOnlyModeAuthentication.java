/*
 * Fixed placeholder authentication with no authorities, which reports "readOnlyMode" as its name,
 * principal, credentials and details. It is never authenticated, because isAuthenticated always
 * returns false and setAuthenticated ignores its argument, so it cannot be promoted to an
 * authenticated token.
 */
package eu.quavaza.ui.security.spring.authentication.token;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class ReadOnlyModeAuthentication implements Authentication {

  public static final String READ_ONLY_MODE = "readOnlyMode";
  
  
  @Override
  public String getName() {
    return READ_ONLY_MODE;
  }

  @Override
  public Collection<GrantedAuthority> getAuthorities() {
    return Collections.emptyList();
  }

  @Override
  public Object getCredentials() {
    return READ_ONLY_MODE;
  }

  @Override
  public Object getDetails() {
    return READ_ONLY_MODE;
  }

  @Override
  public Object getPrincipal() {
    return READ_ONLY_MODE;
  }

  @Override
  public boolean isAuthenticated() {
    return false;
  }

  @Override
  public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {
  }

}
