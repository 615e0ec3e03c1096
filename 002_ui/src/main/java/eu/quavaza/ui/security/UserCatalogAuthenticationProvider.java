/*
 * Authenticates a login and password against the user catalog and, on success, starts the session
 * and returns a Spring token carrying the user's effective roles. Blank input is reported through
 * the notification service and rejected before the catalog is called. The catalog verifies the
 * credentials within the configured domain and then loads effective roles, from which authorities
 * and a QuavazaDefaultUser are built. sessionManager.init runs before the token is returned, and
 * each failure publishes an error notification and ends in a Spring authentication exception.
 */
package eu.quavaza.ui.security;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.security.impl.QuavazaDefaultUser;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

import pl.edu.sybeto.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationLevel;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;
import pl.edu.sybeto.yadda.ui.security.SessionManager;
import pl.edu.sybeto.yadda.ui.security.SessionManagerException;
import pl.edu.sybeto.yadda.ui.security.UnknownUserException;
import pl.edu.sybeto.yadda.ui.security.User;

/**
 * Implementation of Spring AuthenticationProvider using QuavaZaUserCatalog. This provider is creating the User instance after
 * successful login and setting the SessionManager content.
 * 
 */
public class UserCatalogAuthenticationProvider implements AuthenticationProvider {

	private QuavazaUserCatalog userCatalog;

	/**
	 * Scopes both the credential verification and the user lookup.
	 */
	private String domain;
	
	private SessionManager sessionManager;

	private NotificationService notificationService;

	@Override
	public Authentication authenticate(Authentication request) throws AuthenticationException {

		String login = request.getName();
		// A token with non-string credentials fails this cast with ClassCastException.
		String password = (String) request.getCredentials();

		// Both checks run even when the first fails, so a request missing both values publishes
		// two notifications.
		boolean valid = true;

		if (StringUtils.isBlank(login)) {
			notificationService.publishLocalizedNotification(NotificationLevel.ERROR, "msg.user.noUserLogin", new Object[0]);
			valid = false;
		}

		if (StringUtils.isBlank(password)) {
			notificationService.publishLocalizedNotification(NotificationLevel.ERROR, "msg.user.noUserPassword", new Object[0]);
			valid = false;
		}
		
        if (valid) {
			LoginPasswordToken token = new LoginPasswordToken();
			token.setDomain(domain);
			token.setLogin(login);
			token.setPassword(password);

			try {
				String verifiedId = userCatalog.verifyToken(token);
				
				// Only the effective-roles part is requested; attributes and identifiers are read
				// from the same result below.
				UserData userData = userCatalog.loadUser(verifiedId, domain, new UserData.UserDataParts[] { UserData.UserDataParts.EFFECTIVE_ROLES });

				// Each role name becomes one authority at the same index, so roles {"ROLE_USER"}
				// give a one-element array.
				GrantedAuthorityImpl[] impls = new GrantedAuthorityImpl[userData.getEffectiveRoles().size()];
				String[] rolesArray = userData.getEffectiveRoles().toArray(new String[userData.getEffectiveRoles().size()]);
				
				for (int i = 0; i < rolesArray.length; i++) {
					impls[i] = new GrantedAuthorityImpl(rolesArray[i]);
				}

				User currentUser = null;
				// use the single "name" attribute when present, otherwise join first and last name
				if(userData.getUser().getAttributes().get("name") != null){
				    // The first identifier from the collection's iterator is the second argument;
				    // an empty collection throws NoSuchElementException.
				    currentUser = new QuavazaDefaultUser(userData.getUser().getId(), userData.getUser().getIdentifiers().iterator().next(), "", userData.getUser().getAttributes().get("name"), userData.getUser().getAttributes().get("email"), userData.getUser().getAttributes());
				}else{
				    // First name "Given" and last name "Family" give the display name "Given
				    // Family".
				    currentUser = new QuavazaDefaultUser(userData.getUser().getId(), userData.getUser().getIdentifiers().iterator().next(), "", userData.getUser().getAttributes().get(UserAttributes.ATTRIBUTE_FIRST_NAME) + " " + userData.getUser().getAttributes().get(UserAttributes.ATTRIBUTE_LAST_NAME), userData.getUser().getAttributes().get(UserAttributes.ATTRIBUTE_EMAIL), userData.getUser().getAttributes());
				}
				// Runs before the success notice and the returned token, so a failure here means
				// no token is returned.
				sessionManager.init(currentUser);
				
				Object[] args = new Object[0];
				notificationService.publishLocalizedNotification(NotificationLevel.INFO, "msg.login.userLoggedSuccessfully", args);

				return new UsernamePasswordAuthenticationToken(login, password, impls);

			} catch (TokenVerificationException e) {
				notificationService.publishLocalizedNotification(NotificationLevel.ERROR, QuavaZaMessageConstants.MESSAGE_NO_SUCH_USER, new Object[] { login });
				throw new BadCredentialsException("Bad Credentials");
			} catch (SessionManagerException e) {
				notificationService.publishLocalizedNotification(NotificationLevel.ERROR, "msg.login.notLoggedUnknowReason", new Object[0]);

				throw new AuthenticationServiceException(e.getMessage());
			} catch (UnknownUserException e) {
				notificationService.publishLocalizedNotification(NotificationLevel.ERROR, QuavaZaMessageConstants.MESSAGE_NO_SUCH_USER, new Object[] { login });
				throw new BadCredentialsException("Bad Credentials");
			}
		}
		// Reached only when the login or password was blank.
		throw new BadCredentialsException("Bad Credentials");
	}

	@Override
	public boolean supports(Class claz) {
		// Only the exact token class matches; subclasses are not supported.
		if (claz.equals(UsernamePasswordAuthenticationToken.class)) {
			return true;
		}
		return false;
	}

	public void setUserCatalog(QuavazaUserCatalog userCatalog) {
		this.userCatalog = userCatalog;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

}
