/*
 * Validator for the resend-confirmation-mail form. Its only check, on the email field, goes to
 * WebFormValidationUtils.rejectIfBlank with the no-email message.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.security.forms.ResendConfirmationMailForm;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component("resendConfirmationMailFormValidator")
public class ResendConfirmationMailFormValidator implements Validator {

    /**
     * This Validator validates just ResendConfirmationMailForm instances
     */
    @Override
    public boolean supports(Class<?> clazz) {
        // The class must match exactly, so a subclass of the form is not accepted.
        return ResendConfirmationMailForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        ResendConfirmationMailForm form = (ResendConfirmationMailForm) target;
        // The field name "email" must match the form property so that the error binds to that
        // field in the view.
        WebFormValidationUtils.rejectIfBlank(form.getEmail(), "email", QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL, errors);
    }
}
