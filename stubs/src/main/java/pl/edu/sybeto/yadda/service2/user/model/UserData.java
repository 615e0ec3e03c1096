/* Stand-in for the maker's library (not available): a user with its effective roles and credentials, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.model;

import java.util.List;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;

public class UserData {

	public enum UserDataParts {
		EFFECTIVE_ROLES, SAFE_SENSITIVE_DATA, SENSITIVE_DATA
	}

	private final User user;
	private final Set<String> effectiveRoles;
	private final List<Credential> credentials;

	public UserData(User user, Set<String> effectiveRoles, List<Credential> credentials) {
		this.user = user;
		this.effectiveRoles = effectiveRoles;
		this.credentials = credentials;
	}

	public User getUser() {
		return user;
	}

	public Set<String> getEffectiveRoles() {
		return effectiveRoles;
	}

	public List<Credential> getCredentials() {
		return credentials;
	}
}
