/*
 * Spring Security token holding a WebUser principal, a fixed list of authorities, a credential
 * string, a remember-me credential and an OpenID login flag. The constructor takes a snapshot of
 * the authorities. Credentials, the OpenID flag and the authenticated state stay mutable through
 * setters, and isAuthenticated stays false until setAuthenticated(true) is called.
 */
package eu.quavaza.ui.security.spring.authentication.token;

import eu.quavaza.ui.security.spring.WebUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;

public class QuavazaAuthentication implements WebAuthentication {

  private WebUser             principal;
  private String              credentials = "";
  private Collection<GrantedAuthority> authorities;
  private boolean             authenticated = false;
  private boolean             loginUsingOpenId = false;
  private String              rememberMeCredentials;

  public QuavazaAuthentication(WebUser webUser, Collection<GrantedAuthority> authorities, String rememberMeCredentials) {
    super();

    // A null collection becomes an empty list, so getAuthorities never returns null.
    if (authorities == null) {
      this.authorities = Collections.emptyList();
    } else {
      // Every element is checked before copying, so one null entry rejects the whole construction.
      for (GrantedAuthority a : authorities) {
        if (a == null)
          throw new IllegalArgumentException("Authorities collection cannot contain any null elements");
      }

      // The list is copied and then wrapped, so later changes to the caller's collection do not
      // show here, and callers cannot modify the stored list.
      this.authorities = Collections.unmodifiableList(new ArrayList<GrantedAuthority>(authorities));
    }
    this.principal = webUser;
    this.rememberMeCredentials = rememberMeCredentials;
  }

  public boolean isLoginUsingOpenId() {
    return loginUsingOpenId;
  }

  public void setLoginUsingOpenId(boolean loginUsingOpenId) {
    this.loginUsingOpenId = loginUsingOpenId;
  }

  public void setCredential(String credential) {
    this.credentials = credential;
  }

  public String getRememberMeCredentials() {
    return rememberMeCredentials;
  }

  @Override
  public String getName() {
    // With a null principal the name is null; the reauthentication providers use this name as the
    // catalog login.
    if(principal != null) {
    return principal.getLogin();
    }
    return null;
  }

  @Override
  public Collection<GrantedAuthority> getAuthorities() {
    return authorities;
  }

  @Override
  public String getCredentials() {
    return credentials;
  }

  @Override
  public String getDetails() {
    // This fixed text carries no data; user details are read from getPrincipal instead.
    return "Details in Principal";
  }

  @Override
  public WebUser getPrincipal() {
    return principal;
  }

  @Override
  public boolean isAuthenticated() {
    return authenticated;
  }

  @Override
  public void setAuthenticated(boolean isAuthenticated) {
    // No check is made here, so any holder of the token can switch its authenticated state.
    authenticated = isAuthenticated;

  }

}
