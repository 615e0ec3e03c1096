/*
 * Spring validator for EmailForm: the email field is first rejected if blank, and its address
 * syntax is checked only when the field carries no error yet.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.security.forms.EmailForm;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component("emailFormValidator")
public class EmailFormValidator implements Validator {

    /**
     * This Validator validates just EmailForm instances
     */
    @Override
    public boolean supports(Class<?> clazz) {
        // Exact class match, so subclasses of EmailForm are not supported.
        return EmailForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        EmailForm form = (EmailForm) target;
        WebFormValidationUtils.rejectIfBlank(form.getEmail(), "email", QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL, errors);
        // Skipping the syntax check after a blank rejection keeps a second, redundant error off
        // the same field.
        if (!errors.hasFieldErrors("email") && EmailValidator.isNotValid(form.getEmail())) {
            errors.rejectValue("email", QuavaZaMessageConstants.MESSAGE_USER_EMAIL_BAD_PATTERN, QuavaZaMessageConstants.MESSAGE_USER_EMAIL_BAD_PATTERN);
        }
    }
}
