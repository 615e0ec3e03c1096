package eu.quavaza.ui.security.validators;

/**
 * E-mail address syntax check of the profile forms.
 */
public class EmailValidator {

	/** True for null, blank or malformed addresses. */
	public static boolean isNotValid(String email) {
		return !org.apache.commons.validator.EmailValidator.getInstance().isValid(email);
	}
}
