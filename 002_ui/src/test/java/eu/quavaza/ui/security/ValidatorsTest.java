/*
 * Runs the registration validator directly on a form, with a BeanPropertyBindingResult and no
 * Spring context, and checks one error code per bad field.
 */
package eu.quavaza.ui.security;

import static org.junit.Assert.assertEquals;

import eu.quavaza.ui.security.forms.UserRegistrationForm;
import eu.quavaza.ui.security.validators.UserRegistrationFormValidator;

import org.junit.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;

public class ValidatorsTest {

    @Test
    public void registrationNeedsNamesAValidConfirmedEmailAndAPasswordOf6To24() {
        UserRegistrationForm form = new UserRegistrationForm();
        // The address has no dot in its domain, so it fails the pattern check; the confirmation
        // also differs from it.
        form.setEmail("ann@example");
        form.setEmailConfirm("ann@example.org");
        // Five characters, which is reported as too short; the confirmation matches, so
        // passwordConfirm gets no error.
        form.setPassword("short");
        form.setPasswordConfirm("short");
        Errors errors = new BeanPropertyBindingResult(form, "form");
        new UserRegistrationFormValidator().validate(form, errors);

        assertEquals("msg.user.no.name", errors.getFieldError("firstName").getCode());
        assertEquals("msg.user.no.surname", errors.getFieldError("lastName").getCode());
        assertEquals("msg.user.email.bad.email.pattern", errors.getFieldError("email").getCode());
        assertEquals("msg.user.email.not.confirmed", errors.getFieldError("emailConfirm").getCode());
        assertEquals("msg.user.password.too.short", errors.getFieldError("password").getCode());
        // Exactly five errors: one for each field above, and none for passwordConfirm.
        assertEquals(5, errors.getFieldErrorCount());
    }
}
