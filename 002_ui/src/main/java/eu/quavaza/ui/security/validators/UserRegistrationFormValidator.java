/*
 * Validates a new-account registration form, with identity fields first (names, email with
 * confirmation, password with confirmation) and profile fields after. It is the only validator
 * here that checks email, password and institution, all through WebFormValidationUtils.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.security.forms.UserRegistrationForm;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component("registrationFormValidator")
public class UserRegistrationFormValidator implements Validator {

    /**
     * This Validator validates just UserRegistrationForm instances
     */
    @Override
    public boolean supports(Class<?> clazz) {
        return UserRegistrationForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        // The cast throws ClassCastException for any other type, so callers must check supports
        // first.
        UserRegistrationForm form = (UserRegistrationForm) target;

        WebFormValidationUtils.checkFirstName(form.getFirstName(), errors);
        WebFormValidationUtils.checkLastName(form.getLastName(), errors);
        WebFormValidationUtils.checkEmail(form.getEmail(), form.getEmailConfirm(), errors);
        // Password and confirmation are passed as a pair, the same helper call the change-password
        // form uses.
        WebFormValidationUtils.checkPassword(form.getPassword(), form.getPasswordConfirm(), errors);

        // Profile checks come after credentials, and this method calls all nine checks in sequence
        // without stopping early.
        WebFormValidationUtils.checkBiography(form.getBiography(), errors);
        WebFormValidationUtils.checkInstitution(form.getInstitution(), errors);
        WebFormValidationUtils.checkLevel(form.getLevel(), errors);
        WebFormValidationUtils.checkSubjects(form.getSubjects(), errors);
        WebFormValidationUtils.checkLocation(form.getLocation(), errors);
    }

}
