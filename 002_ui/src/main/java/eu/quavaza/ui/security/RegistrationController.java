/*
 * Drives the registration form through Spring's form controller and shows the configured success
 * view on submit.
 */
package eu.quavaza.ui.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

import pl.edu.sybeto.yadda.ui.view.security.UserRegistrationForm;

public class RegistrationController extends SimpleFormController {
    
    protected ModelAndView onSubmit(Object command) throws Exception {
        return new ModelAndView(getSuccessView());
    }
    
    @Override
    protected void onBind(HttpServletRequest request, Object command) throws Exception {
        UserRegistrationForm regForm = (UserRegistrationForm) command;
        // Set before the parent binds the request, so the captcha field holds a fixed value.
        regForm.setCaptcha("NOT_USED");
        super.onBind(request, regForm);
    }
    
}
