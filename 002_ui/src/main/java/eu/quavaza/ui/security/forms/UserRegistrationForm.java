package eu.quavaza.ui.security.forms;

/**
 * Registration of a local account: the profile data and a password.
 */
public class UserRegistrationForm extends UserDataForm {
	private String password;
	private String passwordConfirm;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfirm() {
		return passwordConfirm;
	}

	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = passwordConfirm;
	}
}
