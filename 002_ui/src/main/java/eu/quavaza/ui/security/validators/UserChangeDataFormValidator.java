/*
 * Validator for editing profile data. It runs the shared field checks on a UserDataForm but,
 * unlike UserDataFormValidator, leaves out the email and confirmation check.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.security.forms.UserDataForm;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component("changeDataFormValidator")
public class UserChangeDataFormValidator implements Validator {

    /**
     * This Validator validates just UserDataForm instances
     */
    @Override
    public boolean supports(Class<?> clazz) {
        return UserDataForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        UserDataForm form = (UserDataForm) target;
        // All six checks run one after another with no early return, so several fields can be
        // rejected in one pass; institution is not checked here.
        WebFormValidationUtils.checkBiography(form.getBiography(), errors);
        WebFormValidationUtils.checkFirstName(form.getFirstName(), errors);
        WebFormValidationUtils.checkLastName(form.getLastName(), errors);
        WebFormValidationUtils.checkLocation(form.getLocation(), errors);
        WebFormValidationUtils.checkLevel(form.getLevel(), errors);
        WebFormValidationUtils.checkSubjects(form.getSubjects(), errors);

    }

}
