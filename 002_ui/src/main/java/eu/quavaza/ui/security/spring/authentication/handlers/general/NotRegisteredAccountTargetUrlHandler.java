/*
 * A QuavazaHandler that checks whether the authentication is an OpenID one but takes no action in
 * either case, so the request and response pass through unchanged.
 */
package eu.quavaza.ui.security.spring.authentication.handlers.general;

import eu.quavaza.ui.security.spring.authentication.token.QuavazaOpenIdAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

/**
 * Handler hook for OpenID authentications; currently it performs no action.
 */
public class NotRegisteredAccountTargetUrlHandler implements QuavazaHandler {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		if (authentication instanceof QuavazaOpenIdAuthentication) {
		}
	}
}
