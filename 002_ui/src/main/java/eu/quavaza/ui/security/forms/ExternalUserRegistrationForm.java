package eu.quavaza.ui.security.forms;

/**
 * Registration of an account for a user signed in with an external (OpenID) identity.
 */
public class ExternalUserRegistrationForm extends UserDataForm {
	private String identifier;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
