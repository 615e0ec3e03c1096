/*
 * Resolves an OpenID login to a local account and rebuilds its authentication token from the user
 * catalog. authenticate takes the identifier from the QuavazaOpenIdAuthentication principal and
 * asks UserSecurityService which user id holds that OpenID token in the QUAVAZA domain. It then
 * loads that user with effective roles and safe sensitive data and converts it through the
 * transformer into a token marked as an OpenID login. When no account matches, the input token is
 * returned unchanged instead of an exception being thrown, so the caller still holds the unmatched
 * OpenID authentication. The three collaborators come in through @Required setters.
 */
package eu.quavaza.ui.security.spring.authentication.provider.reauthentication;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaOpenIdAuthentication;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.transformers.UserDataWrapperToAuthenticationTransformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.OpenIdToken;

/**
 * Authentication provider matching user by the OpenId identifier from
 * {@link QuavazaOpenIdAuthentication}.
 */
public class OpenIdReauthenticationProvider implements AuthenticationProvider {
  protected Logger logger = LoggerFactory.getLogger(OpenIdReauthenticationProvider.class);

  UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer;

  private QuavazaUserCatalog quavazaUserCatalog;

  private UserSecurityService securityService;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    // Returning null leaves the token to the other configured providers.
    if (!supports(authentication.getClass())) {
      return null;
    }
    // supports also passes for supertypes of QuavazaOpenIdAuthentication, so this check is what
    // limits the work to OpenID tokens. Anything else falls through to null.
    if (authentication instanceof QuavazaOpenIdAuthentication) {
      QuavazaOpenIdAuthentication current = (QuavazaOpenIdAuthentication) authentication;
      // The token pairs the identifier from the principal with the QUAVAZA domain, the same domain
      // used for the catalog lookup below.
      OpenIdToken openIdToken = new OpenIdToken(current.getPrincipal().getIdentifier(), Domain.QUAVAZA.DOMAIN);
      // A null user id means no account is bound to this OpenID identifier in the QUAVAZA domain.
      String userId = this.securityService.verifyToken(openIdToken);
      // For an identifier with no linked account, the input is handed back rather than rejected,
      // so the caller can tell an unmatched OpenID apart from a failure.
      if (ifAccountNotExists(userId)) {
        return authentication;
      }
        // The user is loaded by the id returned from verifyToken, not by a login name, and with
        // the same two data parts the local provider requests.
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(userId, Domain.QUAVAZA.DOMAIN, new UserData.UserDataParts[] {UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA}));
      // The id resolved but the catalog holds no account for it, which is treated the same as an
      // unmatched identifier.
      if(userData.accountNotExists()) {
        return authentication;
      }
      QuavazaAuthentication quavazaAuthentication = userDataWrapperToAuthenticationTransformer.transform(userData);
      // Every token built here is marked as an OpenID login, whatever the transformer set.
      quavazaAuthentication.setLoginUsingOpenId(true);
      return quavazaAuthentication;
    }
    return null;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public boolean supports(Class<? extends Object> authentication) {
    // This is true for QuavazaOpenIdAuthentication and its supertypes, because the test runs from
    // the given class toward the token class; subclasses of QuavazaOpenIdAuthentication are
    // rejected.
    return (authentication.isAssignableFrom(QuavazaOpenIdAuthentication.class));
  }

  /**
   * Only null counts as no account; an empty string id is treated as found.
   */
  private boolean ifAccountNotExists(String userId) {
    return userId == null;
  }

  @Required
  public void setUserDataWrapperToAuthenticationTransformer(UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer) {
    this.userDataWrapperToAuthenticationTransformer = userDataWrapperToAuthenticationTransformer;
  }

  @Required
  public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
    this.quavazaUserCatalog = quavazaUserCatalog;
  }

  @Required
  public void setSecurityService(UserSecurityService securityService) {
    this.securityService = securityService;
  }

}
