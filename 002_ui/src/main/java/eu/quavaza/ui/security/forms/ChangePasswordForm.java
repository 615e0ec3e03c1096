/*
 * Carries the fields of a password change form: the current password, the new one and its
 * repetition. No value is checked or compared here.
 */
package eu.quavaza.ui.security.forms;

public class ChangePasswordForm {
	private String oldPassword;
	private String password;
	private String passwordConfirm;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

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
