/*
 * Builds a LoginPasswordToken for the QUAVAZA domain from the submitted name and password and
 * hands it to the user security service for verification. On success it refreshes the user's
 * remember-me token, turns the returned user data into a QuavazaAuthentication through the
 * transformer, and stores the submitted password on it as its credential. Any exception along that
 * path is logged, reported to the UI as a failed login and turned into a BadCredentialsException.
 * The notification service, security service and transformer are all required.
 */
package eu.quavaza.ui.security.spring.authentication.provider;

import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.service.NotificationUIService;
import eu.quavaza.ui.security.spring.transformers.UserDataWrapperToAuthenticationTransformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;

/**
 * Checks a login and password against the QUAVAZA domain and builds an QuavazaAuthentication from the
 * verified user data.
 */
public class QuavazaLocalAuthenticationProvider implements AuthenticationProvider {

	protected Logger logger = LoggerFactory.getLogger(QuavazaLocalAuthenticationProvider.class);
	private NotificationUIService notificationUIService;
	private UserSecurityService securityService;
	private UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer;

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		// isAssignableFrom is called on the argument, so this accepts
		// UsernamePasswordAuthenticationToken and its supertypes such as Authentication, but not
		// its subclasses.
		return authentication.isAssignableFrom(UsernamePasswordAuthenticationToken.class);
	}

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		if (!supports(authentication.getClass())) {
			// Returning null lets the provider manager try the next provider for an unsupported
			// token type.
			return null;
		}

		try {
			LoginPasswordToken token = new LoginPasswordToken();
			token.setDomain(Domain.QUAVAZA.DOMAIN);
			token.setLogin(authentication.getName());
			// A null credential would throw here inside the try block and so end as a
			// BadCredentialsException.
			token.setPassword(authentication.getCredentials().toString());

			UserDataWrapper userData = securityService.verifyToken(token);

			// The remember-me token is updated only after verifyToken has returned without
			// throwing.
			securityService.updateRememberMeToken(userData);

			QuavazaAuthentication quavazaAuthentication = userDataWrapperToAuthenticationTransformer.transform(userData);
			quavazaAuthentication.setCredential(authentication.getCredentials().toString());

			logger.debug("loged user: {}", quavazaAuthentication.getName());
			return quavazaAuthentication;

		} catch (Exception ex) {
			// Every failure in the try block, including ones from the remember-me update or the
			// transformer, lands here; the method then falls through to the throw below, so a
			// supported token never yields null.
			logger.debug("failed uthenticated", ex);

			// The message key is sent together with the attempted login name.
			notificationUIService.notifyUIaboutError(MC.LOGIN_FAILED, authentication.getName());
		}
		throw new BadCredentialsException("Bad Credentials");
	}

	@Required
	public void setNotificationUIService(NotificationUIService notificationUIService) {
		this.notificationUIService = notificationUIService;
	}

	@Required
	public void setSecurityService(UserSecurityService securityService) {
		this.securityService = securityService;
	}

	@Required
	public void setUserDataWrapperToAuthenticationTransformer(UserDataWrapperToAuthenticationTransformer userDataWrapperToAuthenticationTransformer) {
		this.userDataWrapperToAuthenticationTransformer = userDataWrapperToAuthenticationTransformer;
	}

	/**
	 * Message keys passed to the notification service.
	 */
	private static class MC {
		public static final String LOGIN_FAILED = "msg.login.loginFailed";
	}

}
