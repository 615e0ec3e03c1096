/*
 * Validates a UserDataForm by running the shared WebFormValidationUtils checks on biography, email
 * with its confirmation, names, location, level and subjects. It carries no Spring stereotype
 * annotation, and ExternalUserRegistrationFormValidator extends it, changing only the supported
 * form class.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.security.forms.UserDataForm;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class UserDataFormValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        // The class must match exactly, so subclasses of UserDataForm are not supported by this
        // validator.
        return UserDataForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        UserDataForm form = (UserDataForm) target;
        WebFormValidationUtils.checkBiography(form.getBiography(), errors);
        // The email is checked together with its confirmation value, in a single helper call.
        WebFormValidationUtils.checkEmail(form.getEmail(), form.getEmailConfirm(), errors);
        WebFormValidationUtils.checkFirstName(form.getFirstName(), errors);
        WebFormValidationUtils.checkLastName(form.getLastName(), errors);
        WebFormValidationUtils.checkLocation(form.getLocation(), errors);
        WebFormValidationUtils.checkLevel(form.getLevel(), errors);
        WebFormValidationUtils.checkSubjects(form.getSubjects(), errors);
    }

}
