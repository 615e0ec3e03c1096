/*
 * Shows and processes the change-password form for the current user. A submission is validated,
 * the locale is resolved, and the form goes to the user service. The home view is shown only when
 * the service reports success.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.forms.ChangePasswordForm;
import eu.quavaza.ui.security.spring.service.UserService;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.LocaleResolver;

@Controller
public class ChangePasswordController {
	
	public static final String CHANGE_PASSWORD_FORM = "changePasswordForm";
	public static final String ACCTION_CHANGE_PASSWORD = "/sec/changePassword";
	public static final String VIEW_CHANGE_PASSWORD = "/sec/changePasswordPage.tiles";
	public static final String HOME_VIEW = "/homePage.tiles";
	
	@Autowired
	private LocaleResolver localeResolver;
	@Autowired
	private UserService userService;
	@Autowired
	private Validator changePasswordFormValidator;
	
	@RequestMapping(value = ACCTION_CHANGE_PASSWORD, method=RequestMethod.GET)
	public String prepare(@ModelAttribute(CHANGE_PASSWORD_FORM)ChangePasswordForm form){
		// Request parameters are bound onto the form even on GET, so a request such as
		// /sec/changePassword?password=x reaches this check and throws instead of rendering a
		// pre-filled page.
		if (form.getPassword() != null){
			throw new RuntimeException("CHANGE_PASSWORD_FORM should be empty");
		}
		return VIEW_CHANGE_PASSWORD;
	}
	
	@RequestMapping(value=ACCTION_CHANGE_PASSWORD, method=RequestMethod.POST)
	public String changePassword(@ModelAttribute(CHANGE_PASSWORD_FORM)ChangePasswordForm form, 
			BindingResult errors, HttpServletRequest request){
		changePasswordFormValidator.validate(form, errors);
		if(errors.hasErrors()){
			return VIEW_CHANGE_PASSWORD;
		}

		Locale locale = localeResolver.resolveLocale(request);
		
		// A false result, like a validation error, re-renders the same page with the form and its
		// errors.
		if (userService.changePassword(form, locale)){
			return HOME_VIEW;
		}
		
		return VIEW_CHANGE_PASSWORD;
	}
}
