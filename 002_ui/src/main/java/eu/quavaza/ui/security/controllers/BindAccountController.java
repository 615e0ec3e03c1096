/*
 * Lets a user signed in through an external identity either create a new local account or attach
 * that identity to an existing account by email, and then confirm the binding from a mailed click
 * token. Both forms sit on one page, so the two model methods add a fresh copy of each form before
 * every handler. A POST that fails validation therefore re-renders the shared view with both forms
 * present. Every POST and the confirmation GET check the read-only flag first and return the
 * notification view without validating or calling the service.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.forms.EmailForm;
import eu.quavaza.ui.security.forms.ExternalUserRegistrationForm;
import eu.quavaza.ui.security.spring.ExternalUser;
import eu.quavaza.ui.security.spring.read.only.mode.ReadOnlyModeNotification;
import eu.quavaza.ui.security.spring.service.BindAccountService;
import eu.quavaza.ui.security.spring.service.UserService;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;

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
public class BindAccountController {
	
	protected Logger logger = LoggerFactory.getLogger(BindAccountController.class);
	
	public static final String NEW_EXTERNAL_USER_FORM = "createAccountAndBind";
	public static final String EMAIL_FORM = "bindToEmail";
	public static final String BIND_OPEN_ID_TO_LOCAL_ACCOUNT_ACTION = "/bindOpenIdUserToLocalAccount";
	public static final String BIND_OPEN_ID_TO_LOCAL_ACCOUNT_VIEW = "/bindOpenIdUserToLocalAccount.tiles";
	public static final String HOME_VIEW = "/homePage.tiles"; 
	
	@Autowired
	private LocaleResolver localeResolver;
	@Autowired
	private UserService userService;
	@Autowired
	private SecurityAccessor securityAccessor; 
	@Autowired
	private Validator externalRegistrationFormValidator;
	@Autowired
	private Validator emailFormValidator;
	@Autowired
	private Boolean readOnlyMode;
	@Autowired
	private ReadOnlyModeNotification readOnlyModeNotification; 
	
	/**
	 * The GET only renders the page; the two parameters take the forms from the model so both are
	 * in place for the view.
	 */
	@RequestMapping(value = BIND_OPEN_ID_TO_LOCAL_ACCOUNT_ACTION, method=RequestMethod.GET)
	public String prepare(@ModelAttribute(NEW_EXTERNAL_USER_FORM)ExternalUserRegistrationForm form,
			@ModelAttribute(EMAIL_FORM)EmailForm emailForm){
		return BIND_OPEN_ID_TO_LOCAL_ACCOUNT_VIEW;
	}
	
	/**
	 * Spring runs this method and the next one before each request handler in this controller, so
	 * both form attributes exist even on a POST that submits only the other form.
	 */
	@ModelAttribute(NEW_EXTERNAL_USER_FORM)	
    public ExternalUserRegistrationForm getNewExternalUserForm(){
        return new ExternalUserRegistrationForm();
    }

	@ModelAttribute(EMAIL_FORM)
    public EmailForm getEmailForm(){
        return new EmailForm();
    }
	

	/**
	 * The BindingResult must directly follow its form parameter so that binding errors are
	 * collected into it instead of failing the request.
	 */
	@RequestMapping(value=BIND_OPEN_ID_TO_LOCAL_ACCOUNT_ACTION + "/createAccountAndBind", method=RequestMethod.POST)
	public String createAccountAndBind(@ModelAttribute(NEW_EXTERNAL_USER_FORM)ExternalUserRegistrationForm form, 
			BindingResult errors, HttpServletRequest request){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		externalRegistrationFormValidator.validate(form, errors);
		if(errors.hasErrors()){
			return BIND_OPEN_ID_TO_LOCAL_ACCOUNT_VIEW;
		}
		Locale locale = localeResolver.resolveLocale(request);
		ExternalUser externalUser = securityAccessor.getCurrentExternalUser();
		// The identifier is copied from the external user in the security context after validation
		// and replaces any identifier bound from request parameters, so the new account is tied to
		// the signed-in identity.
		form.setIdentifier(externalUser.getIdentifier());
		// A false result from the service re-shows the form page; only success logs and redirects
		// to the site root, so a browser refresh does not resubmit the POST.
		if(!userService.createLocalForExternalUser(form,locale)){
			return BIND_OPEN_ID_TO_LOCAL_ACCOUNT_VIEW ;
		}
		logger.info("register new user: " + form.getFirstName());
		return "redirect:/";
	}

	@RequestMapping(value=BIND_OPEN_ID_TO_LOCAL_ACCOUNT_ACTION + "/bindToExistingAccount", method=RequestMethod.POST)
	public String bindToExistingAccount(@ModelAttribute(EMAIL_FORM)EmailForm form, 
			BindingResult errors, HttpServletRequest request){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		emailFormValidator.validate(form, errors);
		if(errors.hasErrors()){
			return BIND_OPEN_ID_TO_LOCAL_ACCOUNT_VIEW;
		}

		Locale locale = localeResolver.resolveLocale(request);
		
		// The binding is requested by email address alone; false keeps the user on the page and
		// true redirects to the root.
		if (!userService.bindToLocal(form.getEmail(), locale)){
			return BIND_OPEN_ID_TO_LOCAL_ACCOUNT_VIEW;
		}

		return "redirect:/";
	}
	
	/**
	 * Target of the mailed confirmation link; the token goes to the service, and the home view
	 * follows whatever the outcome unless the service throws.
	 */
	@RequestMapping(value=BindAccountService.CONFIRM_EXTERNAL_IDENTITY_BINDING, method=RequestMethod.GET)
	public String confirmExternalIdentityBinding(@RequestParam("clickToken") String clickToken){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		userService.confirmExternalIdentityBinding(clickToken);
		return HOME_VIEW;
	}
	
}
