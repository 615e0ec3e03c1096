/*
 * Spring validator for the change-password form. The old password must not be blank, and the new
 * password and its confirmation are handed together to the shared helper, which records any
 * problems in Errors.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.security.forms.ChangePasswordForm;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component("changePasswordFormValidator")
public class ChangePasswordFormValidator implements Validator {

    /**
     * This Validator validates just ChangePasswordForm instances
     */
    @Override
    public boolean supports(Class<?> clazz) {
        return ChangePasswordForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        // The cast assumes supports was checked first; any other target type throws
        // ClassCastException.
        ChangePasswordForm form = (ChangePasswordForm) target;
        WebFormValidationUtils.rejectIfBlank(form.getOldPassword(), "oldPassword", QuavaZaMessageConstants.MESSAGE_NO_USER_PASSWORD, errors);
        // This runs even when the old password was rejected, so one submission can report both
        // problems.
        WebFormValidationUtils.checkPassword(form.getPassword(), form.getPasswordConfirm(), errors);
    }

}
