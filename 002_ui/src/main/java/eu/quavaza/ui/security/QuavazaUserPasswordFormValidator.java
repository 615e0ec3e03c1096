/*
 * Validates a password change form and, when all checks pass, performs the change through the
 * session manager. Required fields, the new password's configured length range and confirmation,
 * and a match between the form login and the logged-in user's login are checked in turn. Their
 * errors accumulate in one Errors object. Only an error-free object leads to changePassword, whose
 * failure comes back as a field error.
 */
package eu.quavaza.ui.security;

import eu.quavaza.ui.QuavaZaMessageConstants;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.security.SessionManager;
import pl.edu.sybeto.yadda.ui.security.SessionManagerException;

public class QuavazaUserPasswordFormValidator implements Validator {
	/**
	 * Source of the password length limits; must be set through its setter before validate runs.
	 */
	private ConfigurationService configurationService;
	/**
	 * Supplies the logged-in user for the login comparison and performs the actual password
	 * change.
	 */
	private SessionManager      sessionManager;
	/**
	 * Checks if quavazaUserPasswordForm object is supported by this validator
	 */
	public boolean supports(Class clazz) {
		return QuavazaUserPasswordForm.class.equals(clazz);
	}
	/**
	 * Checks that login ID, password, new password and its confirmation are present,
	 * that the new password length is within the configured size and that the new password and its confirmation are equal
	 */
	public void validate(Object object, Errors errors) {
		QuavazaUserPasswordForm form = (QuavazaUserPasswordForm) object;
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "login", "msg.user.noUserLogin");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "password", "msg.user.noUserPassword");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "newPassword", "msg.user.noUserPassword");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "newPasswordConfirmation", "msg.user.noUserPassword");
		// With minLength 6 and maxLength 20, a new password of length 3 fails with message
		// arguments {6, 20}; an empty new password, already rejected above, fails here too when
		// minLength is above zero.
		if(form.getNewPassword()!= null && ( (form.getNewPassword().length()<getPasswordMinLength())|| (form.getNewPassword().length()>getPasswordMaxLength()))) {
			errors.rejectValue("newPassword", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_PASSWORD, new Integer [] {getPasswordMinLength(), getPasswordMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_PASSWORD);
		}
		if(form.getNewPassword()!= null && !form.getNewPassword().equals(form.getNewPasswordConfirmation())){
			errors.rejectValue("password", "msg.user.notEqualPasswordConfirmation");
		}

		// A null form login never equals the current login, so it is rejected here as well, with
		// the current login as the message argument.
		if (!sessionManager.getCurrentUser().getLogin().equals(form.getLogin())) {
			errors.rejectValue("login", "msg.user.incorrectEmailForUser", new String[] {sessionManager.getCurrentUser().getLogin()}, "msg.user.incorrectEmailForUser");
		}

		// hasErrors also counts errors recorded before validate, such as binding errors, so any of
		// them blocks the change.
		if (!errors.hasErrors()) {
			try {
				sessionManager.changePassword(form.getPassword(), form.getNewPassword());
			} catch (SessionManagerException e) {
				// The exception message serves as both the message code and the default message of
				// the login field error.
				String message = e.getMessage();
				errors.rejectValue("login", message , new String[] {
						sessionManager.getCurrentUser().getLogin() }, message);
			}
		}
	}
	
	/**
	 * Reads the limit from configuration on every call; a lookup failure becomes a
	 * SystemException, while a value parseInt cannot read throws NumberFormatException.
	 */
	private int getPasswordMinLength() {
		try {
			String value = this.configurationService.getParameter("security/user/password/minLength");
			return Integer.parseInt(value);
		} catch (ConfigurationServiceException e) {
			throw new SystemException("preferences", e.getMessage(), e);
		}
	}

	private int getPasswordMaxLength() {
		try {
			String value = this.configurationService.getParameter("security/user/password/maxLength");
			return Integer.parseInt(value);
		} catch (ConfigurationServiceException e) {
			throw new SystemException("preferences", e.getMessage(), e);
		}
	}
	
	/**
	 * Setter injection; both setters must run before the first validate call.
	 */
	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
}
