/*
 * A TargetUrlResolver that sends OpenID-authenticated users to one configured URL and leaves every
 * other authentication to the next resolver.
 */
package eu.quavaza.ui.security.spring.authentication.handlers.parameters.addend;

import eu.quavaza.ui.security.spring.authentication.token.QuavazaOpenIdAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;

/**
 * If the user is authenticated via OpenID ({@link QuavazaOpenIdAuthentication}), the user
 * is redirected to a particular target URL.
 */
public class NotRegisteredAccountTargetUrlResolver implements TargetUrlResolver {
	private String targetUrlForNotRegisteredAccount;

	@Override
	public String resolveUrl(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// Any other authentication, null included, returns null, which TargetUrlAddend passes
		// over; a blank configured URL is passed over too.
		if (authentication instanceof QuavazaOpenIdAuthentication) {
			return targetUrlForNotRegisteredAccount;
		}

		return null;
	}

	@Required
	public void setTargetUrlForNotRegisteredAccount(String targetUrlForNotRegisteredAccount) {
		this.targetUrlForNotRegisteredAccount = targetUrlForNotRegisteredAccount;
	}
}
