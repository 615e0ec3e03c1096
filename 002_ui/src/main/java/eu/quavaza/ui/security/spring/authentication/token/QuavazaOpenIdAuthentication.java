package eu.quavaza.ui.security.spring.authentication.token;

import eu.quavaza.ui.security.spring.ExternalUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;

/**
 * Web token of a user logged in with an OpenID identity that is bound to no local account. Its
 * name is the identifier; it starts unauthenticated until setAuthenticated(true) is called.
 */
public class QuavazaOpenIdAuthentication implements WebAuthentication {

  private static final long serialVersionUID = 1L;

  private final ExternalUser principal;
  private final Collection<GrantedAuthority> authorities;
  private boolean authenticated = false;

  public QuavazaOpenIdAuthentication(ExternalUser externalUser, List<GrantedAuthority> authorities) {
    this.principal = externalUser;
    this.authorities = Collections.unmodifiableList(new ArrayList<GrantedAuthority>(authorities));
  }

  @Override
  public String getName() {
    return principal.getIdentifier();
  }

  @Override
  public Collection<GrantedAuthority> getAuthorities() {
    return authorities;
  }

  @Override
  public String getCredentials() {
    return "";
  }

  @Override
  public Object getDetails() {
    return null;
  }

  @Override
  public ExternalUser getPrincipal() {
    return principal;
  }

  @Override
  public boolean isAuthenticated() {
    return authenticated;
  }

  @Override
  public void setAuthenticated(boolean isAuthenticated) {
    authenticated = isAuthenticated;
  }
}
