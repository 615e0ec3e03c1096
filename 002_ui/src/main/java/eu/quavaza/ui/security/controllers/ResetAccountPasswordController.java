/*
 * Resets a forgotten password by email in two steps. The form POST asks the user service to send a
 * reset token to the given address. The mailed link then returns with that token, so the service
 * can generate a new password and send it by email. Both steps show the home view after the
 * service call, and both stop early with the read-only notice in read-only mode.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.forms.EmailForm;
import eu.quavaza.ui.security.spring.read.only.mode.ReadOnlyModeNotification;
import eu.quavaza.ui.security.spring.service.ResetAccountPasswordService;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.LocaleResolver;

@Controller
public class ResetAccountPasswordController {

	public static final String MODEL_ATTRIBUTE_NAME = "passwordResetterForm";
	public static final String VIEW = "/resetAccountPassword.tiles";
	public static final String ACTION = "/resetAccountPassword";
	public static final String HOME_VIEW = "/homePage.tiles";
	
	@Autowired
	private LocaleResolver localeResolver;

	@Autowired
	private UserService userService;
	
	@Autowired
	private Validator emailFormValidator;
	
	@Autowired
	private ReadOnlyModeNotification readOnlyModeNotification;
	@Autowired
	private Boolean readOnlyMode;
	
	/**
	 * The form is an EmailForm under its own attribute name and is checked by the same
	 * emailFormValidator bean that the other email forms use.
	 */
	@RequestMapping(value=ACTION, method=RequestMethod.GET)
	public String prepare(@ModelAttribute(MODEL_ATTRIBUTE_NAME)EmailForm form){
		return VIEW;
	}
	
	@RequestMapping(value=ACTION, method=RequestMethod.POST)
	public String processSubmit(@ModelAttribute(MODEL_ATTRIBUTE_NAME)EmailForm form, 
			BindingResult errors, HttpServletRequest request){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		emailFormValidator.validate(form, errors);
		if(errors.hasErrors()){
			return VIEW;
		}

		// The locale is resolved only after validation passes and goes to the service along with
		// the address.
		Locale locale = localeResolver.resolveLocale(request);

		userService.sendPasswordResetToken(form.getEmail(), locale);
		
		return HOME_VIEW;
	}
	
	@RequestMapping(value = ResetAccountPasswordService.CONFIRM_RESET_PASSWORD_REQUEST, method=RequestMethod.GET)
	public String confirmPasswordReset(@RequestParam(value="clickToken") String clickToken,
			HttpServletRequest request){

		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		Locale locale = localeResolver.resolveLocale(request);
		
		// The new password is generated and mailed in one service call, keyed by the token and the
		// request locale.
		userService.generateNewPasswordAndSendItViaEmail(clickToken, locale);
		return HOME_VIEW;
	}
}
