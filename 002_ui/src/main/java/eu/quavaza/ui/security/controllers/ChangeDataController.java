/*
 * Lets a signed-in user edit profile data, request an email change and activate the new address
 * from a mailed click token. The profile page is filled from the current security principal, while
 * the email change has its own page and confirmation link. Submissions pass a read-only check,
 * then the validator, then the user service. A validation or service failure sends the user back
 * to the page they came from.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.forms.EmailForm;
import eu.quavaza.ui.security.forms.UserChangeDataForm;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.read.only.mode.ReadOnlyModeNotification;
import eu.quavaza.ui.security.spring.service.ChangeEmailService;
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
public class ChangeDataController {
	
	private static Logger logger = LoggerFactory.getLogger(ChangeDataController.class);
	
	public static final String EDIT_ACTION = "/editProfile";
	public static final String USER_DATA_FORM = "changeData";
	public static final String CHANGE_EMAIL = "changeEmail";
	public static final String EDIT_VIEW = "/editProfilePage.tiles";
	public static final String HOME_VIEW = "/homePage.tiles";
	
	@Autowired
	private LocaleResolver localeResolver;
	@Autowired
	private UserService userService;
	@Autowired
	private UserSecurityService securityService;
	@Autowired
    private SecurityAccessor securityAccessor;
	@Autowired
	private Validator emailFormValidator;
	@Autowired
	private Validator changeDataFormValidator;
	@Autowired
	private ReadOnlyModeNotification readOnlyModeNotification;
	@Autowired
	private Boolean readOnlyMode;
	
		
	/**
	 * Copies seven profile fields from the current web user into the form before rendering; with
	 * no current user the form stays as Spring built it and the page still renders.
	 */
	@RequestMapping(value = EDIT_ACTION, method=RequestMethod.GET)
	public String prepare(@ModelAttribute(USER_DATA_FORM)UserChangeDataForm form){
        WebUser user = securityAccessor.getCurrentWebUser();

        if (user != null) {
            form.setBiography(user.getBiography());
            form.setFirstName(user.getFirstName());
            form.setInstitution(user.getInstitution());
            form.setLastName(user.getLastName());
            form.setLevel(user.getLevel());
            form.setLocation(user.getLocation());
            form.setSubjects(user.getSubjects());
        }
		return EDIT_VIEW;
	}
	

	
	/**
	 * The read-only check comes before validation, so in read-only mode even invalid input gets
	 * the notice.
	 */
	@RequestMapping(value="/sec/changeMail", method=RequestMethod.POST)
	public String changeEmail(@ModelAttribute(CHANGE_EMAIL)EmailForm emailForm, 
			BindingResult errors, HttpServletRequest request){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
        emailFormValidator.validate(emailForm, errors);
        if(errors.hasErrors()){
            return "/sec/changeMail.tiles";
        }

       Locale locale = localeResolver.resolveLocale(request);
        
        // A false result from the service re-shows the change-mail page; true goes to the home
        // view.
        if (!userService.changeEmail(emailForm.getEmail(), locale)){
        	return "/sec/changeMail.tiles";
        }
        return HOME_VIEW;
	}
	
	
	/**
	 * No model method exists for this attribute, so Spring builds an EmailForm for each request. A
	 * user who signed in through OpenID and also holds a login/password credential is redirected
	 * to the logout URL instead of seeing the form.
	 */
	@RequestMapping(value = "/sec/changeMail", method=RequestMethod.GET)
	public String changeEmailPrepare(@ModelAttribute(CHANGE_EMAIL)EmailForm emailForm){
        if (securityService.loginUsingOpenId() && securityService.haveLoginPasswordCredential()) {
            return "redirect:/j_spring_security_logout";
        }

		return "/sec/changeMail.tiles";
			
	}
	
	/**
	 * Target of the mailed confirmation link; the service receives the raw token, and the home
	 * view follows regardless of the result unless the service throws.
	 */
	@RequestMapping(value=ChangeEmailService.CONFIRM_MAIL_CHANGE, method=RequestMethod.GET)
	public String activateNewEmail(@RequestParam("clickToken") String clickToken){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		userService.activateNewEmail(clickToken);
		return HOME_VIEW;
	}

	@RequestMapping(value=EDIT_ACTION+"/changeData", method=RequestMethod.POST)
	public String changeData(@ModelAttribute(USER_DATA_FORM)UserChangeDataForm form, 
			BindingResult errors){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
        changeDataFormValidator.validate(form, errors);
        if(errors.hasErrors()){
            return EDIT_VIEW;
        }
        // Success returns to the edit page itself, which renders with the values just submitted
        // still in the form.
        userService.changeData(form);
	    return EDIT_VIEW; 
	}
	
	
}
