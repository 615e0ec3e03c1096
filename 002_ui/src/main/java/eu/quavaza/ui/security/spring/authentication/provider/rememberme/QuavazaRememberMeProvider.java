/*
 * Turns a remember-me token into a full QuavazaAuthentication by reloading the user from the
 * catalog. authenticate keeps the key check from Spring's RememberMeAuthenticationProvider,
 * comparing the hash of the configured key with the hash stored in the token. It then loads the
 * named user from the QUAVAZA domain with effective roles and safe sensitive data and passes the
 * result through the transformer. A key mismatch throws BadCredentialsException, while a missing
 * account returns null. The catalog and transformer come in through @Required setters, and the key
 * comes from the superclass configuration.
 */
package eu.quavaza.ui.security.spring.authentication.provider.rememberme;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.transformers.UserDataWrapperToAuthenticationTransformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.RememberMeAuthenticationProvider;
import org.springframework.security.authentication.RememberMeAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class QuavazaRememberMeProvider extends RememberMeAuthenticationProvider {
  Logger logger = LoggerFactory.getLogger(QuavazaRememberMeProvider.class);

  private QuavazaUserCatalog quavazaUserCatalog;

  private UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    if (!supports(authentication.getClass())) {
      return null;
    }
    // The cast holds because supports admits only RememberMeAuthenticationToken and its
    // supertypes, and getClass always returns a concrete class. A token made with a different key
    // carries a different hash and is rejected before any catalog lookup.
    if (this.getKey().hashCode() != ((RememberMeAuthenticationToken) authentication).getKeyHash()) {
      // messages is the superclass's message accessor; the second argument is the text used when
      // no bundle entry exists for the code.
      throw new BadCredentialsException(messages.getMessage(
              "RememberMeAuthenticationProvider.incorrectKey",
              "The presented RememberMeAuthenticationToken does not"
                      + " contain the expected key"));
    }
    String login = authentication.getName();
    // The login comes from the remember-me token, and the user is loaded fresh from the QUAVAZA
    // domain.
    UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(login, Domain.QUAVAZA.DOMAIN, 
            new UserData.UserDataParts[] {
            UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA
            }));
    // A missing account returns null here rather than throwing, as the local reauthentication
    // provider does, so the token is left to any later provider.
    if (userData.accountNotExists()) {
      logger.debug("User does not exist for login = {}", login);
      return null;
    }
    QuavazaAuthentication quavazaAuthentication = userDataWrapperToAuthenticationTransformer.transform(userData);
    // Remember-me logins are always marked as non-OpenID, whatever method the original login used.
    quavazaAuthentication.setLoginUsingOpenId(false);
    return quavazaAuthentication;

  }

  @Override
  @SuppressWarnings("rawtypes")
  public boolean supports(Class<? extends Object> authentication) {
    // This overrides the superclass check with the same assignability test used by the other
    // providers: it matches RememberMeAuthenticationToken and its supertypes.
    return (authentication.isAssignableFrom(RememberMeAuthenticationToken.class));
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
