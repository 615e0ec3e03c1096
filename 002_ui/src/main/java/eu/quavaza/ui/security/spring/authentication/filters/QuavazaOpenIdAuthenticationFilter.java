package eu.quavaza.ui.security.spring.authentication.filters;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.openid.OpenIDAttribute;
import org.springframework.security.openid.OpenIDAuthenticationFilter;
import org.springframework.security.openid.OpenIDAuthenticationStatus;
import org.springframework.security.openid.OpenIDAuthenticationToken;

/**
 * OpenID login that also hands the provider's negative answers to the authentication providers:
 * openid.mode=cancel as a CANCELLED token, openid.mode=error as an ERROR token with openid.error.
 * (Spring's filter reads an answer without openid.identity as a new login with an empty identity.)
 */
public class QuavazaOpenIdAuthenticationFilter extends OpenIDAuthenticationFilter {

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
			throws AuthenticationException, IOException {
		String mode = request.getParameter("openid.mode");
		OpenIDAuthenticationStatus status = "cancel".equals(mode) ? OpenIDAuthenticationStatus.CANCELLED
				: "error".equals(mode) ? OpenIDAuthenticationStatus.ERROR : null;
		if (status == null) {
			return super.attemptAuthentication(request, response);
		}
		return getAuthenticationManager().authenticate(new OpenIDAuthenticationToken(status, "",
				String.valueOf(request.getParameter("openid.error")), Collections.<OpenIDAttribute> emptyList()));
	}
}
