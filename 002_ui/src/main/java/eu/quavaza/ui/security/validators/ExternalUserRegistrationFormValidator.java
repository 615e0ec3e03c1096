/*
 * Reuses every check of UserDataFormValidator, but under its own bean name and only for
 * ExternalUserRegistrationForm.
 */
package eu.quavaza.ui.security.validators;

import eu.quavaza.ui.security.forms.ExternalUserRegistrationForm;

import org.springframework.stereotype.Component;

@Component("externalRegistrationFormValidator")
public class ExternalUserRegistrationFormValidator extends UserDataFormValidator {

    @Override
    public boolean supports(Class<?> clazz) {
        // The class must match exactly, so subclasses are not accepted.
        return ExternalUserRegistrationForm.class.equals(clazz);
    }
}
