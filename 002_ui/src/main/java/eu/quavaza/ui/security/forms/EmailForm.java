/*
 * Carries one e-mail address posted by a form, unchecked.
 */
package eu.quavaza.ui.security.forms;

public class EmailForm {
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
