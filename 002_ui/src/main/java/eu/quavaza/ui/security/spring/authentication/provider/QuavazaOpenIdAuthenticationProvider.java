/*
 * Authenticates OpenID responses and, on success, takes one of three paths. If a user is already
 * logged in, the identity URL is bound to that user, the session is reauthenticated and the
 * current authentication is returned. Otherwise the identity is verified for the QUAVAZA domain:
 * with no linked account a limited QuavazaOpenIdAuthentication is built from the URL alone, and
 * with an account its effective roles and safe sensitive data are loaded from the user catalog and
 * transformed into a QuavazaAuthentication flagged as an OpenID login. Each other status is mapped
 * to its own authentication exception.
 */
package eu.quavaza.ui.security.spring.authentication.provider;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.ExternalUser;
import eu.quavaza.ui.security.spring.RoleName;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaOpenIdAuthentication;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.service.UserService;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;
import eu.quavaza.ui.security.spring.transformers.UserDataWrapperToAuthenticationTransformer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.openid.AuthenticationCancelledException;
import org.springframework.security.openid.OpenIDAuthenticationStatus;
import org.springframework.security.openid.OpenIDAuthenticationToken;

import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.OpenIdToken;

public class QuavazaOpenIdAuthenticationProvider implements AuthenticationProvider {

	Logger logger = LoggerFactory.getLogger(QuavazaOpenIdAuthenticationProvider.class);

	UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer;

	private QuavazaUserCatalog quavazaUserCatalog;

	private UserSecurityService securityService;

	private UserService userService;

	private SecurityAccessor securityAccessor;

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		// Because isAssignableFrom is called on the argument, this accepts
		// OpenIDAuthenticationToken and its supertypes, not its subclasses.
		return authentication.isAssignableFrom(OpenIDAuthenticationToken.class);
	}

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		if (!supports(authentication.getClass())) {
			return null;
		}
		// An object whose class is only a supertype of OpenIDAuthenticationToken passes supports
		// but fails this test and falls through to the final null.
		if (authentication instanceof OpenIDAuthenticationToken) {

			OpenIDAuthenticationToken response = (OpenIDAuthenticationToken) authentication;
			OpenIDAuthenticationStatus status = response.getStatus();
			if (status == OpenIDAuthenticationStatus.SUCCESS) {
				// With a user already logged in, no new authentication is built; the identity is
				// attached to that user and the refreshed current authentication is returned.
				if (securityService.userCurrentlyLogIn()) {

					userService.bindToCurrentUserIdentity(response.getIdentityUrl());

					securityService.reauthenticate();
					return securityAccessor.getCurrentAuthentication();
				}

				OpenIdToken openIdToken = new OpenIdToken(response.getIdentityUrl(), Domain.QUAVAZA.DOMAIN);
				// A null user id is treated as no account being linked to this identity.
				String userId = securityService.verifyToken(openIdToken);

				if (ifAccountNotExists(userId)) {
					QuavazaOpenIdAuthentication quavazaOpenIdAuthentication = createQuavazaOpenIdAuthentication(response.getIdentityUrl());
					logger.debug("login succeeded {}", response.getIdentityUrl());
					return quavazaOpenIdAuthentication;
				}

				// Only the effective roles and safe sensitive data parts are requested from the
				// catalog.
				UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(userId, Domain.QUAVAZA.DOMAIN,
						new UserData.UserDataParts[] { UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA }));

				// An id that resolves to no account returns null rather than throwing, leaving the
				// provider manager to try other providers.
				if (userData.accountNotExists()) {
					logger.debug("There is inconsistent userdata for userId = {}, identity = {}", userId, response.getIdentityUrl());
					return null;
				}

				QuavazaAuthentication quavazaAuthentication = userDataWrapperToAuthenticationTransformer.transform(userData);
				// Marks the result as coming from an OpenID login, unlike the result of the local
				// login path.
				quavazaAuthentication.setLoginUsingOpenId(true);

				return quavazaAuthentication;
			}

			else if (status == OpenIDAuthenticationStatus.CANCELLED) {
				// A cancelled login gets its own exception type, separate from the bad-credentials
				// failure below.
				throw new AuthenticationCancelledException("Log in cancelled");
			}

			else if (status == OpenIDAuthenticationStatus.ERROR) {
				throw new AuthenticationServiceException("Server error: " + response.getMessage());
			}

			else if (status == OpenIDAuthenticationStatus.FAILURE) {
				throw new BadCredentialsException("Log in failed");
			}

			else if (status == OpenIDAuthenticationStatus.SETUP_NEEDED) {
				throw new AuthenticationServiceException("The server responded setup was needed, which shouldn't happen");
			} else {
				// Any status not matched above ends here with its name in the message.
				throw new AuthenticationServiceException("Unrecognized return value " + status.toString());
			}
		}
		return null;
	}

	private QuavazaOpenIdAuthentication createQuavazaOpenIdAuthentication(String identityUrl) {
		String name = null;
		// An identity URL starting with the Google accounts prefix is labelled GOOGLE and every
		// other URL OPEN_ID, so the same URL always yields the same label.
		if (identityUrl.startsWith(CT.GOOGLE_ACCOUNT_ID)) {
			name = CT.GOOGLE;
		} else {
			name = CT.OPEN_ID;
		}
		ExternalUser externalUser = new ExternalUser(name, identityUrl);
		List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		// Only the LIMITED role is granted, because no local account stands behind this identity.
		authorities.add(new GrantedAuthorityImpl(RoleName.LIMITED.ROLE));
		QuavazaOpenIdAuthentication authentication = new QuavazaOpenIdAuthentication(externalUser, authorities);
		// The token is flagged authenticated before being returned as the result of a successful
		// login.
		authentication.setAuthenticated(true);

		return authentication;
	}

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

	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Required
	public void setSecurityAccessor(SecurityAccessor securityAccessor) {
		this.securityAccessor = securityAccessor;
	}

	/**
	 * The URL prefix that selects the GOOGLE label, and the two labels given to external users.
	 */
	private static class CT {
		private static final String GOOGLE_ACCOUNT_ID = "https://www.google.com/accounts";
		private static final String GOOGLE = "GOOGLE";
		private static final String OPEN_ID = "OPEN_ID";
	}
}
