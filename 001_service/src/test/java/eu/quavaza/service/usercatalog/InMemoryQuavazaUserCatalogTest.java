/*
 * Checks the in-memory user catalog: a login token verifies only against an ACTIVE credential with
 * the same password, and loadUser finds a user by identifier or id within one domain. Passwords
 * come back only when SENSITIVE_DATA is asked for; SAFE_SENSITIVE_DATA leaves them null. Since the
 * catalog hands out copies, a changed credential counts only after updateCredential writes it
 * back.
 */
package eu.quavaza.service.usercatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;

public class InMemoryQuavazaUserCatalogTest {

	/**
	 * JUnit creates a new instance for each test, so every test starts with an empty catalog.
	 */
	private final InMemoryQuavazaUserCatalog catalog = new InMemoryQuavazaUserCatalog();

	@Test
	public void onlyAnActiveCredentialWithThePasswordVerifies() throws Exception {
		String userId = addUser("ann@example.org");
		LoginPasswordCredential credential = new LoginPasswordCredential();
		credential.setUserId(userId);
		credential.setPassword("secret1");
		credential.setStatus(Credential.STATUS.INACTIVE);
		// The returned id is set on the local object so updateCredential can later find the stored
		// credential.
		credential.setId(catalog.addCredential(credential));
		// The login is the e-mail the user was added with as identifier, and the domain matches
		// the user's.
		LoginPasswordToken token = new LoginPasswordToken("ann@example.org", "secret1", "QUAVAZA");

		// The credential is INACTIVE, so even the right password is refused.
		assertThrows(TokenVerificationException.class, () -> catalog.verifyToken(token));
		credential.setStatus(Credential.STATUS.ACTIVE);
		// Changing the status on the local object alone does not count; writing it back makes the
		// same token verify.
		catalog.updateCredential(credential);
		assertEquals(userId, catalog.verifyToken(token));
		// An active credential still refuses a wrong password.
		assertThrows(TokenVerificationException.class,
				() -> catalog.verifyToken(new LoginPasswordToken("ann@example.org", "wrong", "QUAVAZA")));
	}

	@Test
	public void loadsByIdentifierAndHandsOutPasswordsOnlyWithSensitiveData() throws Exception {
		String userId = addUser("bob@example.org");
		LoginPasswordCredential credential = new LoginPasswordCredential();
		credential.setUserId(userId);
		credential.setPassword("secret2");
		credential.setStatus(Credential.STATUS.ACTIVE);
		catalog.addCredential(credential);

		UserData safe = catalog.loadUser("bob@example.org", "QUAVAZA", UserData.UserDataParts.SAFE_SENSITIVE_DATA);
		assertEquals(userId, safe.getUser().getId());
		// SAFE_SENSITIVE_DATA returns the credential with its password set to null.
		assertNull(((LoginPasswordCredential) safe.getCredentials().get(0)).getPassword());
		UserData sensitive = catalog.loadUser(userId, "QUAVAZA", UserData.UserDataParts.SENSITIVE_DATA);
		assertEquals("secret2", ((LoginPasswordCredential) sensitive.getCredentials().get(0)).getPassword());
		// The same identifier in another domain gives null, not an exception.
		assertNull(catalog.loadUser("bob@example.org", "OTHER"));
	}

	private String addUser(String email) {
		User user = new User();
		user.setDomain("QUAVAZA");
		// The e-mail is stored both as an identifier, which loadUser and login tokens match, and
		// as the email attribute.
		user.getIdentifiers().add(email);
		user.getAttributes().put("email", email);
		return catalog.addUser(user);
	}
}
