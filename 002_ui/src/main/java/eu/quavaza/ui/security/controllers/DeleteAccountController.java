/*
 * Deletes an account in two steps. A POST asks the user service to send a deletion token and then
 * logs the user out. A later GET carrying that click token performs the deletion. Both steps are
 * refused with the read-only notice while read-only mode is on.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.spring.read.only.mode.ReadOnlyModeNotification;
import eu.quavaza.ui.security.spring.service.DeleteAccountService;
import eu.quavaza.ui.security.spring.service.UserService;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.LocaleResolver;

@Controller
public class DeleteAccountController {

	public static final String ACCTION_DELETE_ACCOUNT = "/sec/deleteAccount";
	public static final String VIEW_DELETE_ACCOUNT = "/sec/deleteAccount.tiles";
	public static final String HOME_VIEW = "/homePage.tiles";
	
	@Autowired
	private LocaleResolver localeResolver;
	@Autowired
	private UserService userService;
	@Autowired
	private ReadOnlyModeNotification readOnlyModeNotification;
	@Autowired
	private Boolean readOnlyMode;
	
	@RequestMapping(value = ACCTION_DELETE_ACCOUNT, method=RequestMethod.GET)
	public String prepare(){
		return VIEW_DELETE_ACCOUNT;
	}
	
	@RequestMapping(value=ACCTION_DELETE_ACCOUNT, method=RequestMethod.POST)
	public String processSubmit(HttpServletRequest request, HttpServletResponse response){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		Locale locale = localeResolver.resolveLocale(request);
		
		// The service receives the request and response as well as the locale; the redirect to the
		// logout URL follows only if the service returns normally.
		userService.sendDeleteAccountToken(locale, request, response);
		return "redirect:/j_spring_security_logout";
	}
	
	@RequestMapping(value = DeleteAccountService.CONFIRM_ACCOUNT_DELETE, method=RequestMethod.GET)
	public String deleteAccount(@RequestParam("clickToken") String clickToken){
		if(readOnlyMode){
			return readOnlyModeNotification.informAboutReadOnlyMode();
		}
		// Deletion is driven only by the token from the link; the home view follows unless the
		// service throws.
		userService.deleteAccount(clickToken);
		return HOME_VIEW;
	}
	
	
}
