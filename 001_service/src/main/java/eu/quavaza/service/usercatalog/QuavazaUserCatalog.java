package eu.quavaza.service.usercatalog;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.exception.CredentialNotFoundException;
import pl.edu.sybeto.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;
import pl.edu.sybeto.yadda.service2.user.token.OpenIdToken;

/**
 * The user accounts: users with attributes and identifiers (the user id, the e-mail and bound
 * OpenID URLs), their credentials and roles. Users and credentials are handed out as copies; a
 * change counts once it is written back.
 */
public interface QuavazaUserCatalog {

	/** The id of the user whose ACTIVE login/password credential matches the token. */
	String verifyToken(LoginPasswordToken token) throws TokenVerificationException;

	/** The id of the user holding an ACTIVE OpenID credential for the identifier. */
	String verifyToken(OpenIdToken token) throws TokenVerificationException;

	/**
	 * The user with this id or identifier in the domain, or null. Credentials come with
	 * SAFE_SENSITIVE_DATA (passwords left out) or SENSITIVE_DATA, roles with EFFECTIVE_ROLES.
	 */
	UserData loadUser(String idOrIdentifier, String domain, UserData.UserDataParts... parts);

	/** Stores a new user and returns its id. */
	String addUser(User user);

	void updateUser(User user) throws UserNotFoundException;

	/** Stores a new credential of user credential.getUserId() and returns its id. */
	String addCredential(Credential credential) throws UserNotFoundException;

	void updateCredential(Credential credential) throws CredentialNotFoundException;

	void deleteCredential(String credentialId) throws CredentialNotFoundException;
}
