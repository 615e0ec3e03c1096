/*
 * Wraps one UserData, which may be null, and answers account questions for the security code:
 * whether the account exists and what state it is in, reads and writes of attributes, roles turned
 * into Spring Security authorities, and lookups over the user's credentials. Every method except
 * accountExists and accountNotExists dereferences the wrapped data, so callers check accountExists
 * first. The attribute and identifier writers change the loaded User in place.
 */
package eu.quavaza.ui.security.spring.helper;

import eu.quavaza.ui.security.UserAccountStatus;
import eu.quavaza.ui.security.UserAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.credential.OpenIdCredential;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class UserDataWrapper {

	private UserData userData;

	public UserDataWrapper(UserData userData) {
		this.userData = userData;
	}
	public UserData getUserData() {
		return userData;
	}

	public User getUser() {
		return userData.getUser();
	}

	/**
	 * A null UserData means there is no account.
	 */
	public boolean accountExists() {
		return userData != null;
	}

	public boolean accountNotExists() {
		return !accountExists();
	}

	public String getUserId() {
		return userData.getUser().getId();
	}

	public String getAttr(String attrName) {
		return userData.getUser().getAttributes().get(attrName);
	}

	/**
	 * A missing attribute never matches, even when attrValue is null as well, so notMatchesAttr is
	 * true for it.
	 */
	public boolean matchesAttr(String attrName, String attrValue) {
		String currentValue = userData.getUser().getAttributes().get(attrName);
		if (currentValue == null) {
			return false;
		}
		return StringUtils.equals(currentValue, attrValue);
	}

	public boolean notMatchesAttr(String attrName, String attrValue) {
		return !matchesAttr(attrName, attrValue);
	}

	public void addAttr(String attrName, String attrValue) {
		userData.getUser().getAttributes().put(attrName, attrValue);
	}

	public void addIdentifier(String identifier) {
		userData.getUser().getIdentifiers().add(identifier);
	}

	public Map<String, String> getAttributes() {
		return userData.getUser().getAttributes();
	}

	public Set<String> getEffectiveRoles() {
		return userData.getEffectiveRoles();
	}

	public Set<String> getIdentifiers() {
		return userData.getUser().getIdentifiers();
	}

	public List<GrantedAuthority> getGrantedAuthorities() {
		return extractGrantedAuthorityFrom(userData.getEffectiveRoles());
	}

	private List<GrantedAuthority> extractGrantedAuthorityFrom(Set<String> effectiveRoles) {
		// Returns a shared empty list when there are no roles; otherwise a new list with one
		// GrantedAuthorityImpl per role name, in the set's iteration order.
		if (effectiveRoles.isEmpty()) {
			return Collections.emptyList();
		}
		List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		for (String role : effectiveRoles) {
			authorities.add(new GrantedAuthorityImpl(role));
		}
		return authorities;
	}

	/**
	 * True as soon as any credential is a LoginPasswordCredential, whatever its status; the
	 * credential list must not be null.
	 */
	public boolean haveLoginPasswordCredential() {
		List<Credential> credentials = userData.getCredentials();
		for (Credential current : credentials) {
			if (current instanceof LoginPasswordCredential) {
				return true;
			}
		}
		return false;
	}

	public boolean haveNoLoginPasswordCredential() {
		return !haveLoginPasswordCredential();
	}

	/**
	 * Collects the ids of login/password credentials whose id does not end with the suffix: suffix
	 * "-main" with ids "a-main" and "b-old" gives ["b-old"]. A null suffix gives an empty list,
	 * not all of them.
	 */
	public List<String> getLoginPasswordCredentailsDifferThan(String credentailIdSuffix) {
		if (credentailIdSuffix == null) {
			return Collections.emptyList();
		}
		List<Credential> credentials = userData.getCredentials();
		List<String> credentialIds = new ArrayList<String>();
		for (Credential current : credentials) {
			if ((current instanceof LoginPasswordCredential) && !current.getId().endsWith(credentailIdSuffix)) {
				credentialIds.add(current.getId());
			}
		}
		return credentialIds;
	}

	public void removeAttr(String attrName) {
		userData.getUser().getAttributes().remove(attrName);
	}

	/**
	 * Active when at least one credential of any type has ACTIVE status; CredentialPattern gives
	 * an empty matcher for null user data or a null credential list, so such an account counts as
	 * not active.
	 */
	public boolean accountActive() {
		CredentialPattern credentialPattern = new CredentialPattern.Builder().credentialStatus(Credential.STATUS.ACTIVE)
				.build();
		CredentialMatcher matcher = credentialPattern.matcher(userData);
		return matcher.isNotEmpty();
	}

	public boolean accountNotActive() {
		return !accountActive();
	}

	/**
	 * Put into a set, so a repeated id appears once.
	 */
	public Set<String> getCredentialIds() {
		Set<String> credentialIds = new HashSet<String>();
		for (Credential current : userData.getCredentials()) {
			credentialIds.add(current.getId());
		}
		return credentialIds;
	}

	/**
	 * Stores the enum constant's name, which is the form isAccountDeleted compares against.
	 */
	public void setAccountStatus(UserAccountStatus status) {
		addAttr(UserAttributes.ATTRIBUTE_ACCOUNT_STATUS, status.name());
	}

	public boolean isAccountDeleted() {
		return matchesAttr(UserAttributes.ATTRIBUTE_ACCOUNT_STATUS, UserAccountStatus.DELETED.name());
	}

	public boolean isAccountNotDeleted() {
		return !isAccountDeleted();
	}

	/**
	 * Also true when the token attribute is present but empty or only whitespace.
	 */
	public boolean accountDoesNotHaveActivationToken() {
		return StringUtils.isBlank(getAttr(UserAttributes.ATTRIBUTE_ACTIVATION_TOKEN));
	}

	/**
	 * Returns the identifiers of the user's OpenID credentials in credential order; other
	 * credential types are skipped.
	 */
	public List<String> getLinkedAccounts() {
		List<String> linkedAccount = new ArrayList<String>();
		for (Credential current : userData.getCredentials()) {
			if (current instanceof OpenIdCredential) {
				linkedAccount.add(((OpenIdCredential) current).getOpenIdIdentifier());
			}
		}
		return linkedAccount;
	}

	/**
	 * Returns the id of the first OpenID credential whose identifier equals linkedAccountId, or
	 * null if none does.
	 */
	public String getOpenIdCredentialIdFor(String linkedAccountId) {
		for (Credential current : userData.getCredentials()) {
			if ((current instanceof OpenIdCredential)
					&& ((OpenIdCredential) current).getOpenIdIdentifier().equals(linkedAccountId)) {
				return current.getId();
			}
		}
		return null;
	}

	/**
	 * The id is matched as a suffix and only ACTIVE credentials count, so id "42" also matches an
	 * active credential "u-42".
	 */
	public boolean haveCredentialWithId(String id) {
		CredentialPattern credentialPattern = new CredentialPattern.Builder().credentialStatus(Credential.STATUS.ACTIVE).credentialIdSuffix(id)
				.build();
		CredentialMatcher matcher = credentialPattern.matcher(userData);
		return matcher.isNotEmpty();
	}
}
