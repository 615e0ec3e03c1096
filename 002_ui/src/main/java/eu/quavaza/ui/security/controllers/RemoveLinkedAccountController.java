/*
 * Removes one linked external account of the current user by id, unless that account is the user's
 * only credential.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.service.UserService;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class RemoveLinkedAccountController {


	Logger logger = LoggerFactory.getLogger(RemoveLinkedAccountController.class);
	
	private static final String REMOVE_LINKED_ACCOUNT_LINK = "/myLinkedAccounts/delete";
	private static final String LINKED_ACCOUNTS_ACTION = "/linkedAccounts";

	
	@Autowired
	private UserService userService;
	
	@Autowired
	private SecurityAccessor securityAccessor;

	@RequestMapping(value = REMOVE_LINKED_ACCOUNT_LINK, method=RequestMethod.GET)
	public String removeLinkedAccount(@RequestParam(value="id")String id) {

		// A signed-in user is required here, because the result is used directly.
		WebUser user = securityAccessor.getCurrentWebUser();
		
		// With a single credential left, the id is ignored and the user is sent to the
		// delete-account page, so this path never removes the last way to sign in.
		if(user.haveOnlyOneCredential()) {
			return "redirect:/sec/deleteAccount";
		} else {
			userService.removeLinkedAccount(id);
			logger.debug("removing openId account: id = {}", id);
			// After removal the browser is redirected to the linked-accounts list, so it is
			// reloaded by a fresh GET.
			return "redirect:" + LINKED_ACCOUNTS_ACTION;
		}

	}
}
