/*
 * Rebuilds an already authenticated QuavazaAuthentication from the current state of the user
 * catalog, using its login as the key. authenticate filters by token class and hands
 * unauthenticated tokens back unchanged. It then loads the user from the QUAVAZA domain, turns the
 * result into a fresh token through the transformer, and copies over the old credentials and
 * OpenID flag. Both collaborators arrive through @Required setters and must be wired before
 * authenticate runs.
 */
package eu.quavaza.ui.security.spring.authentication.provider.reauthentication;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.transformers.UserDataWrapperToAuthenticationTransformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Authentication provider reloading user from the local catalog by login
 * from {@link QuavazaAuthentication}.
 */
public class LocalReauthenticationProvider implements AuthenticationProvider {

  Logger logger = LoggerFactory.getLogger(LocalReauthenticationProvider.class);

  private QuavazaUserCatalog quavazaUserCatalog;

  private UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    // Returning null tells Spring's ProviderManager that this provider does not handle the token,
    // so the next provider is tried.
    if (!supports(authentication.getClass())) {
      return null;
    }

    // An unauthenticated token gets no catalog lookup, so only an established login is refreshed
    // here.
    if (!authentication.isAuthenticated()) {
      return authentication;
    }

    String login = authentication.getName();

    // Only effective roles and safe sensitive data are requested, so the transformer builds the
    // new token from just these parts.
    UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(login, Domain.QUAVAZA.DOMAIN, new UserData.UserDataParts[] {
            UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA
            }));
    // A missing account is a hard failure here, unlike the OpenID and remember-me providers, which
    // return the input or null instead.
    if (userData.accountNotExists()) {
      logger.debug("There is no userData for login = {}", login);
      throw new UsernameNotFoundException(login);
    }
    QuavazaAuthentication quavazaAuthentication = userDataWrapperToAuthenticationTransformer.transform(userData);

    // The credential is carried over as a string; a null credential would make toString throw
    // NullPointerException.
    quavazaAuthentication.setCredential(authentication.getCredentials().toString());
    // This keeps whether the earlier login went through OpenID, so a refresh does not change that
    // flag.
    quavazaAuthentication.setLoginUsingOpenId(((QuavazaAuthentication) authentication).isLoginUsingOpenId());
    return quavazaAuthentication;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public boolean supports(Class<? extends Object> authentication) {
    // getClass() is always concrete, so this holds only for QuavazaAuthentication itself. Subclasses
    // are rejected, which is what makes the cast in authenticate hold.
    return authentication.isAssignableFrom(QuavazaAuthentication.class);
  }

  @Required
  public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
    this.quavazaUserCatalog = quavazaUserCatalog;
  }

  @Required
  public void setUserDataWrapperToAuthenticationTransformer(UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer) {
    this.userDataWrapperToAuthenticationTransformer = userDataWrapperToAuthenticationTransformer;
  }

}
