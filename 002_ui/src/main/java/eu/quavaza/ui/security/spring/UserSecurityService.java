/*
 * Security operations built on the user catalog and Spring's SecurityContext: verifying
 * login/password and OpenID tokens, issuing remember-me tokens, re-authenticating, logging out and
 * deleting credentials. Re-authentication sends an authentication through the reauthentication
 * manager and stores the result in SecurityContextHolder. It then reloads the user by the
 * authenticated name, stamps a login-time attribute, and initialises the session manager with a
 * QuavazaDefaultUser built by the transformer. The current authentication and web user are read
 * through the SecurityAccessor. Every setter is @Required.
 */
package eu.quavaza.ui.security.spring;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.QuavazaSessionManager;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.impl.QuavazaDefaultUser;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.authentication.token.RandomPasswordGenerator;
import eu.quavaza.ui.security.spring.authentication.token.WebAuthentication;
import eu.quavaza.ui.security.spring.helper.TimeStringConverter;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;
import eu.quavaza.ui.security.spring.transformers.Transformer;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.logout.LogoutHandler;

import pl.edu.sybeto.yadda.service2.user.exception.CredentialNotFoundException;
import pl.edu.sybeto.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;
import pl.edu.sybeto.yadda.service2.user.token.OpenIdToken;

public class UserSecurityService {

	protected Logger logger = LoggerFactory.getLogger(UserSecurityService.class);
	
	private QuavazaUserCatalog quavazaUserCatalog;
	private TimeStringConverter timeStringConverter;
	private  AuthenticationManager reauthenticationManager;
	private LogoutHandler logoutHandler;
	private SecurityAccessor securityAccessor;
	private Transformer<UserDataWrapper, QuavazaDefaultUser> userDataWrapperToQuavazaDefaultUsertransformer;
	private QuavazaSessionManager sessionManager;
	private RandomPasswordGenerator randomPasswordGenerator;
	
	
	/**
	 * The catalog verifies the credential and returns a user id. The loaded user is then rejected
	 * with TOKEN_INVALID when the account is missing or notMatchesAttr reports a mismatch between
	 * the email attribute and the token's login.
	 */
	public UserDataWrapper verifyToken(LoginPasswordToken token) throws TokenVerificationException {
		String userId = quavazaUserCatalog.verifyToken(token);
		UserDataWrapper userWrapper = new UserDataWrapper(quavazaUserCatalog.loadUser(userId, Domain.QUAVAZA.DOMAIN,
				new UserData.UserDataParts[] { UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA }));	
		if(userWrapper.accountNotExists() || userWrapper.notMatchesAttr(UserAttributes.ATTRIBUTE_EMAIL, token.getLogin())) {
			logger.debug("login is different than userEmail, login: {}", token.getLogin());
			throw new TokenVerificationException(TokenVerificationException.REASONS.TOKEN_INVALID);
		}
		return userWrapper;
	}
	
	/**
	 * A TokenVerificationException is swallowed, so null is the only failure signal callers get.
	 */
	public String verifyToken(OpenIdToken openIdToken) {
		String userId = null;
		try {
			userId = quavazaUserCatalog.verifyToken(openIdToken);
		} catch (TokenVerificationException e) { }
		return userId;
	}
	
	
	/**
	 * Sets the remember-me token attribute to a fresh generated value and writes the user back;
	 * UserNotFoundException from the update reaches the caller.
	 */
	public void updateRememberMeToken(UserDataWrapper userData) throws UserNotFoundException {
		userData.addAttr(UserAttributes.ATTRIBUTE_REMEMBER_ME_TOKEN, randomPasswordGenerator.generateRandomPassword());
		quavazaUserCatalog.updateUser(userData.getUser());
	}
	
	/**
	 * Only a WebAuthentication is re-authenticated; any other authentication, or none, is left
	 * untouched.
	 */
	public void reauthenticate() {
		 Authentication authentication = securityAccessor.getCurrentAuthentication();
		 if(authentication instanceof WebAuthentication) {
			 reauthenticate(authentication);
		 }
	}
	
	/**
	 * The credential is stored in its toString() form on the current QuavazaAuthentication before
	 * that object is re-authenticated.
	 */
	public void reauthenticateUsingCredential(Object credential) {
		QuavazaAuthentication authentication = securityAccessor.getCurrentQuavazaAuthentication();
		authentication.setCredential(credential.toString());
		reauthenticate(authentication);
	}
	
	/**
	 * If authenticate throws, the exception propagates before the context is changed or a login
	 * time is saved.
	 */
	private void reauthenticate(Authentication authentication) {
		Authentication currentAuthentication = reauthenticationManager.authenticate(authentication);
		SecurityContextHolder.getContext().setAuthentication(currentAuthentication);
		saveLoginTimeAndInsertUserDataToSessionManager(currentAuthentication.getName());
	}

	public void logout(HttpServletRequest request, HttpServletResponse response) {
		logoutHandler.logout(request, response, securityAccessor.getCurrentAuthentication());	
	}
		
	/**
	 * Only effective roles are loaded. A missing account returns silently with no login time and
	 * no session setup. The login time is saved before the session manager is initialised.
	 */
	public void saveLoginTimeAndInsertUserDataToSessionManager(String login) {
		UserDataWrapper userWrapper = new UserDataWrapper(quavazaUserCatalog.loadUser(login, Domain.QUAVAZA.DOMAIN,
				new UserData.UserDataParts[] { UserData.UserDataParts.EFFECTIVE_ROLES }));
		if(userWrapper.accountNotExists()) {
			return ;
		}
		saveLoginTime(userWrapper);
		insertUserDataToSessionManager(userWrapper);	
	}
		
	/**
	 * A failed update is only logged, so login continues without the timestamp.
	 */
	private void saveLoginTime(UserDataWrapper userWrapper) {
		userWrapper.addAttr(UserAttributes.ATTRIBUTE_LOGIN_TIME, timeStringConverter.getCurrentTimeAsString());
		try {
			quavazaUserCatalog.updateUser(userWrapper.getUser());
		} catch (UserNotFoundException e) {
			logger.debug("failered add login time for: {}", userWrapper.getUserId());
		}
	}

	/**
	 * Any exception from init is logged and swallowed, so re-authentication still completes
	 * without the session user.
	 */
	private void insertUserDataToSessionManager(UserDataWrapper userWrapper) {
		QuavazaDefaultUser defaultUser = userDataWrapperToQuavazaDefaultUsertransformer.transform(userWrapper);
		try {
			sessionManager.init(defaultUser);
		} catch (Exception e) {
			logger.debug("failed inserting userData to sessionManager", e);
		}
	}
	
	public boolean loginUsingOpenId() {
		Authentication authentication = securityAccessor.getCurrentAuthentication();
		if(authentication instanceof QuavazaAuthentication) {
			return ((QuavazaAuthentication)authentication).isLoginUsingOpenId();
		}
		// This also covers having no authentication at all, since instanceof is false for null.
		return true;//isn't quavazaAuthentication, thus it have to login by openId
	}
	
	public boolean haveLoginPasswordCredential() {
		// No current web user gives false.
		WebUser webUser = securityAccessor.getCurrentWebUser();
		if(webUser==null) {
			return false;
		}
		return webUser.getHaveLoginPasswordCredential();
	}

	public boolean userCurrentlyLogIn() {
		QuavazaAuthentication authentication = securityAccessor.getCurrentQuavazaAuthentication();
		return authentication!=null;
	}
	
	/**
	 * Each id is deleted on its own, and a missing credential is logged and skipped. For example,
	 * ["c1","gone","c3"] still deletes c1 and c3.
	 */
	public void deleteCredentials(List<String> credentialsIds) {
		for(String current:credentialsIds) {
			try {
				quavazaUserCatalog.deleteCredential(current);
			} catch (CredentialNotFoundException e) {
				logger.debug("exception deleting credential", e);
			}
		}
	}
	
	@Required
	public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
		this.quavazaUserCatalog = quavazaUserCatalog;
	}
	@Required
	public void setReauthenticationManager(AuthenticationManager reauthenticationManager) {
		this.reauthenticationManager = reauthenticationManager;
	}
	@Required
	public void setSecurityAccessor(SecurityAccessor securityAccessor) {
		this.securityAccessor = securityAccessor;
	}
	
	@Required
	public void setTimeStringConverter(TimeStringConverter timeStringConverter) {
		this.timeStringConverter = timeStringConverter;
	}
	
	@Required
	public void setLogoutHandler(LogoutHandler logoutHandler) {
		this.logoutHandler = logoutHandler;
	}
	@Required
	public void setUserDataWrapperToQuavazaDefaultUsertransformer(Transformer<UserDataWrapper, QuavazaDefaultUser> userDataWrapperToQuavazaDefaultUsertransformer) {
		this.userDataWrapperToQuavazaDefaultUsertransformer = userDataWrapperToQuavazaDefaultUsertransformer;
	}
	@Required
	public void setSessionManager(QuavazaSessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
	@Required
	public void setRandomPasswordGenerator(RandomPasswordGenerator randomPasswordGenerator) {
		this.randomPasswordGenerator = randomPasswordGenerator;
	}
}
