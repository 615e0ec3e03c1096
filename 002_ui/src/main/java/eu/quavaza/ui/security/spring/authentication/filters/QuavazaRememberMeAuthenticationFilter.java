/*
 * Remember-me filter that configuration can switch off, and that records each successful
 * remember-me login. In read-only mode it skips token checking and only continues the chain.
 * Otherwise the parent filter runs, and on success it calls back into onSuccessfulAuthentication.
 */
package eu.quavaza.ui.security.spring.authentication.filters;

import eu.quavaza.ui.security.spring.UserSecurityService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.rememberme.RememberMeAuthenticationFilter;

public class QuavazaRememberMeAuthenticationFilter extends RememberMeAuthenticationFilter {

	protected Logger log = LoggerFactory.getLogger(QuavazaRememberMeAuthenticationFilter.class);

	private UserSecurityService securityService;

	private boolean readOnlyMode = false;

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
			ServletException {
		// Returning right after the chain call keeps the parent from reading the remember-me
		// cookie, so no login happens in read-only mode.
		if (readOnlyMode) {
			log.debug("don't checked rememberMeToken in readOnlyMode");
			chain.doFilter(req, res);
			return;
		}
		super.doFilter(req, res, chain);
	}

	@Override
	protected void onSuccessfulAuthentication(HttpServletRequest request, HttpServletResponse ignored,
			Authentication authentication) {
		log.debug("success authentication {}", authentication.getName());
		// The user name is handed to the security service, which saves the login time and puts the
		// user data into the session manager.
		securityService.saveLoginTimeAndInsertUserDataToSessionManager(authentication.getName());
	}

	@Required
	public void setSecurityService(UserSecurityService securityService) {
		this.securityService = securityService;
	}

	@Required
	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}
}
