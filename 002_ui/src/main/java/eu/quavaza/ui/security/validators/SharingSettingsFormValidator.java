/*
 * Checks that the sharing-settings form has an email that is present and well formed, using
 * Spring's ValidationUtils and Commons Validator's EmailValidator.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.security.forms.SharingSettingsForm;

import org.apache.commons.validator.EmailValidator;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class SharingSettingsFormValidator implements Validator {

    /**
     * This Validator validates just SharingSettingsForm instances
     */
    public boolean supports(Class clazz) {
        return SharingSettingsForm.class.equals(clazz);
    }

	@Override
	public void validate(Object object, Errors errors) {
	  SharingSettingsForm form = (SharingSettingsForm) object;
	  
	  // This call reads the email through Errors by field name, not from the local form variable.
	  ValidationUtils.rejectIfEmptyOrWhitespace(errors, "email", "msg.user.noUserEmail");
	  
	  EmailValidator eValidator = EmailValidator.getInstance();
	  // This runs even after the empty check fails, so an empty email gets two errors on the same
	  // field.
	  if(!eValidator.isValid(form.getEmail())){
	      errors.rejectValue("email", "msg.user.validation.email");
	  }
	  
	}
}
