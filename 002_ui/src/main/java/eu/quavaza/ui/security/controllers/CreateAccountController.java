/*
 * Handles local self-registration and its mail-driven follow-ups: the registration form,
 * re-sending the confirmation mail, and two click-token links that activate either a local account
 * or one created for an external user. Each GET that shows a form rejects a form that arrives
 * pre-filled. Each state-changing handler checks read-only mode first. Once validation passes, the
 * request locale is resolved and handed to the user service together with the form or token.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.forms.ResendConfirmationMailForm;
import eu.quavaza.ui.security.forms.UserRegistrationForm;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.read.only.mode.ReadOnlyModeNotification;
import eu.quavaza.ui.security.spring.service.UserService;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class CreateAccountController {
	
	private static Logger logger = LoggerFactory.getLogger(CreateAccountController.class);
	
	@Autowired
	private Validator registrationFormValidator;
	@Autowired
	private Validator resendConfirmationMailFormValidator;
	@Autowired
	private LocaleResolver localeResolver;
	@Autowired
	private UserService userService;
    @Autowired
    private UserSecurityService securityService;
    @Autowired
	private ReadOnlyModeNotification readOnlyModeNotification;
    @Autowired
	private Boolean readOnlyMode;

	
	/**
	 * Paths of the two activation links: handleClick serves local accounts and handleOpenIdClick
	 * serves accounts created for external users.
	 */
	public static final String MAIL_CLICK_RECEIVER = "/mailClickReceiver";
	public static final String OPEN_ID_MAIL_CLICK_RECEIVER = "/openIdMailClickReceiver";
	public static final String NEW_USER_FORM = "NEW_USER_FORM";
	public static final String REGISTER_ACTION = "/register";
	public static final String REGISTER_VIEW = "/registerPage.tiles";
	public static final String HOME_VIEW = "/homePage.tiles"; 
	public static final String RESEND_CONFIRMATION_MAIL_FORM = "RESEND_CONFIRMATION_MAIL_FORM";
	public static final String RESEND_CONFIRMATION_MAIL_VIEW = "/resendConfirmationMail.tiles";
	public static final String RESEND_CONFIRMATION_MAIL_ACTION = "/resendConfirmationMail";

	@RequestMapping(value = REGISTER_ACTION, method=RequestMethod.GET)
	public String prepare(@ModelAttribute(NEW_USER_FORM)UserRegistrationForm form){
		// Because query parameters bind on GET, a request such as /register?firstName=x throws
		// here; an empty form is the precondition for rendering.
		if (form.getFirstName() != null){
			throw new RuntimeException("NEW_USER_FORM should be empty");
		}
		return REGISTER_VIEW;
	}
	
	@RequestMapping(value=REGISTER_ACTION, method=RequestMethod.POST)
	public String createAccount(@ModelAttribute(NEW_USER_FORM)UserRegistrationForm form, 
			BindingResult errors, HttpServletRequest request){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		registrationFormValidator.validate(form, errors);
		if(errors.hasErrors()){
			return REGISTER_VIEW;
		}

		Locale locale = localeResolver.resolveLocale(request);
		
		// A false result keeps the user on the registration page, and the bound form is still in
		// the model, so the entered values reappear.
		if (!userService.createLocal(form, locale)){
			return REGISTER_VIEW;
		}
		logger.info("register new user: " + form.getFirstName());
		return HOME_VIEW;
	}
	
	@RequestMapping(value=RESEND_CONFIRMATION_MAIL_ACTION, method=RequestMethod.GET)
	public String prepareResentForm(@ModelAttribute(RESEND_CONFIRMATION_MAIL_FORM)ResendConfirmationMailForm form){
		// Same guard as the registration GET, keyed on the email field.
		if (form.getEmail() != null){
			throw new RuntimeException("RESEND_CONFIRMATION_MAIL_FORM should be empty");
		}
		return RESEND_CONFIRMATION_MAIL_VIEW;
	}
	
	@RequestMapping(value=RESEND_CONFIRMATION_MAIL_ACTION, method=RequestMethod.POST)
	public String resendConfirmationMail(@ModelAttribute(RESEND_CONFIRMATION_MAIL_FORM)ResendConfirmationMailForm form, 
			BindingResult errors, HttpServletRequest request){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		resendConfirmationMailFormValidator.validate(form, errors);
		if(errors.hasErrors()){
			return RESEND_CONFIRMATION_MAIL_VIEW;
		}

		Locale locale = localeResolver.resolveLocale(request);
				
		// The home view follows whatever the service does with the address, unless the service
		// throws.
		userService.resendConfirmationMail(form.getEmail(), locale);
		return HOME_VIEW;
	}
	
	@RequestMapping(value = MAIL_CLICK_RECEIVER, method=RequestMethod.GET)
	public String handleClick(@RequestParam("clickToken") String clickToken){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		userService.activateAccount(clickToken);
		return HOME_VIEW;
	}

	@RequestMapping(value = OPEN_ID_MAIL_CLICK_RECEIVER, method=RequestMethod.GET)
	public String handleOpenIdClick(@RequestParam("clickToken") String clickToken){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		// reauthenticate runs only when activation reports true; on false the current
		// authentication is left as it is, and the home view is shown either way.
		if(userService.activateAccountForExternalUser(clickToken)){
            securityService.reauthenticate();
		}
		return HOME_VIEW;
	}
	
}
