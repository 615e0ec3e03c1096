/* In place of the maker's user service (not available): the program's in-memory user catalog. */
package eu.quavaza.service.usercatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.credential.OpenIdCredential;
import pl.edu.sybeto.yadda.service2.user.exception.CredentialNotFoundException;
import pl.edu.sybeto.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;
import pl.edu.sybeto.yadda.service2.user.token.OpenIdToken;

/**
 * User catalog kept in memory for the life of the application.
 */
public class InMemoryQuavazaUserCatalog implements QuavazaUserCatalog {

	/** Prefix of user ids; the public user pages take the part after the last ':'. */
	public static final String USER_ID_PREFIX = "urn:namespace:user:";

	/**
	 * Used only to log a failed login/password check.
	 */
	private static final Logger logger = LoggerFactory.getLogger(InMemoryQuavazaUserCatalog.class);

	/**
	 * Keyed by user id in insertion order, so identifier lookups in find return the earliest added
	 * match. Every public method is synchronized on the catalog, so both maps are only read and
	 * changed under that one lock.
	 */
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Credential> credentials = new LinkedHashMap<String, Credential>();
	/**
	 * Gives user ids their running number: the first added user becomes urn:namespace:user:1, the
	 * next urn:namespace:user:2.
	 */
	private final AtomicLong sequence = new AtomicLong();

	@Override
	public synchronized String verifyToken(LoginPasswordToken token) throws TokenVerificationException {
		// The login may be a user id, an OpenID identifier or one of the user's identifiers,
		// looked up within the token's domain.
		User user = find(token.getLogin(), token.getDomain());
		if (user != null) {
			// Any active login/password credential of the user whose stored password equals the
			// token's passes; an unknown user and a wrong password end in the same exception.
			for (Credential current : activeCredentials(user.getId())) {
				if (current instanceof LoginPasswordCredential
						&& StringUtils.equals(((LoginPasswordCredential) current).getPassword(), token.getPassword())) {
					return user.getId();
				}
			}
		}
		logger.debug("login/password not verified for {}", token.getLogin());
		throw new TokenVerificationException(TokenVerificationException.REASONS.TOKEN_INVALID);
	}

	@Override
	public synchronized String verifyToken(OpenIdToken token) throws TokenVerificationException {
		// The first active OpenID credential in insertion order with the same identifier whose
		// user is in the token's domain decides; a credential whose user is gone fails inDomain.
		for (Credential current : credentials.values()) {
			if (current instanceof OpenIdCredential && current.getStatus() == Credential.STATUS.ACTIVE
					&& StringUtils.equals(((OpenIdCredential) current).getOpenIdIdentifier(), token.getIdentifier())
					&& inDomain(users.get(current.getUserId()), token.getDomain())) {
				return current.getUserId();
			}
		}
		throw new TokenVerificationException(TokenVerificationException.REASONS.TOKEN_INVALID);
	}

	@Override
	public synchronized UserData loadUser(String idOrIdentifier, String domain, UserData.UserDataParts... parts) {
		User user = find(idOrIdentifier, domain);
		if (user == null) {
			return null;
		}
		// Credentials are returned only for SAFE_SENSITIVE_DATA or SENSITIVE_DATA and are null
		// otherwise; passwords are blanked unless SENSITIVE_DATA is asked for.
		List<UserData.UserDataParts> wanted = Arrays.asList(parts);
		List<Credential> userCredentials = null;
		if (wanted.contains(UserData.UserDataParts.SAFE_SENSITIVE_DATA)
				|| wanted.contains(UserData.UserDataParts.SENSITIVE_DATA)) {
			userCredentials = new ArrayList<Credential>();
			for (Credential current : credentials.values()) {
				if (current.getUserId().equals(user.getId())) {
					// The copy is blanked, so the stored password stays intact.
					Credential credential = copy(current);
					if (credential instanceof LoginPasswordCredential
							&& !wanted.contains(UserData.UserDataParts.SENSITIVE_DATA)) {
						((LoginPasswordCredential) credential).setPassword(null);
					}
					userCredentials.add(credential);
				}
			}
		}
		// Roles stay empty unless EFFECTIVE_ROLES is asked for.
		HashSet<String> roles = new HashSet<String>();
		if (wanted.contains(UserData.UserDataParts.EFFECTIVE_ROLES)) {
			roles.addAll(user.getRoles());
		}
		return new UserData(copy(user), roles, userCredentials);
	}

	@Override
	public synchronized String addUser(User user) {
		// The caller's object is left untouched, and any id it carries is replaced by a new one.
		User stored = copy(user);
		stored.setId(USER_ID_PREFIX + sequence.incrementAndGet());
		users.put(stored.getId(), stored);
		return stored.getId();
	}

	@Override
	public synchronized void updateUser(User user) throws UserNotFoundException {
		if (!users.containsKey(user.getId())) {
			throw new UserNotFoundException(user.getId());
		}
		// Replaces the stored user wholesale with a copy.
		users.put(user.getId(), copy(user));
	}

	@Override
	public synchronized String addCredential(Credential credential) throws UserNotFoundException {
		// A credential can only be added for a user that exists.
		if (!users.containsKey(credential.getUserId())) {
			throw new UserNotFoundException(credential.getUserId());
		}
		Credential stored = copy(credential);
		// the id of an OpenID credential ends with its identifier, which callers match as a suffix
		stored.setId("urn:namespace:credential:" + UUID.randomUUID() + (stored instanceof OpenIdCredential
				? "#" + ((OpenIdCredential) stored).getOpenIdIdentifier() : ""));
		credentials.put(stored.getId(), stored);
		return stored.getId();
	}

	@Override
	public synchronized void updateCredential(Credential credential) throws CredentialNotFoundException {
		if (!credentials.containsKey(credential.getId())) {
			throw new CredentialNotFoundException(credential.getId());
		}
		credentials.put(credential.getId(), copy(credential));
	}

	@Override
	public synchronized void deleteCredential(String credentialId) throws CredentialNotFoundException {
		Credential removed = credentials.remove(credentialId);
		if (removed == null) {
			throw new CredentialNotFoundException(credentialId);
		}
		// a bound OpenID URL stops being an identifier of its user with its credential
		if (removed instanceof OpenIdCredential && users.containsKey(removed.getUserId())) {
			// Changes the stored user in place, so the identifier is gone from later lookups in
			// find.
			users.get(removed.getUserId()).getIdentifiers().remove(((OpenIdCredential) removed).getOpenIdIdentifier());
		}
	}

	private User find(String idOrIdentifier, String domain) {
		// Lookup order is the user id, then the OpenID identifier of any credential regardless of
		// status, then the users' identifier lists. The domain is checked only at the end, so a
		// match in another domain yields null without trying the later steps.
		User user = users.get(idOrIdentifier);
		// an OpenID URL names the user holding a credential for it
		for (Credential current : credentials.values()) {
			// The user == null test makes the first matching credential win; later ones are passed
			// over.
			if (user == null && current instanceof OpenIdCredential
					&& StringUtils.equals(((OpenIdCredential) current).getOpenIdIdentifier(), idOrIdentifier)) {
				user = users.get(current.getUserId());
			}
		}
		if (user == null) {
			for (User current : users.values()) {
				if (current.getIdentifiers().contains(idOrIdentifier)) {
					user = current;
					break;
				}
			}
		}
		return inDomain(user, domain) ? user : null;
	}

	private boolean inDomain(User user, String domain) {
		// StringUtils.equals treats two null domains as equal.
		return user != null && StringUtils.equals(user.getDomain(), domain);
	}

	private List<Credential> activeCredentials(String userId) {
		List<Credential> result = new ArrayList<Credential>();
		for (Credential current : credentials.values()) {
			if (current.getUserId().equals(userId) && current.getStatus() == Credential.STATUS.ACTIVE) {
				result.add(current);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T object) {
		// SerializationUtils.clone makes a deep copy through serialization, so stored objects
		// never share state with callers; an object that is not Serializable fails at the cast.
		return (T) SerializationUtils.clone((java.io.Serializable) object);
	}
}
