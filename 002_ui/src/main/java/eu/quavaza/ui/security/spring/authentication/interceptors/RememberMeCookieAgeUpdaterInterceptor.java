/*
 * After each handled request, looks for the remember-me cookie and, if the current user is logged
 * in with a QuavazaAuthentication, decodes the cookie through the remember-me services to read its
 * user name and expiry time. When less than tokenValiditySeconds remains before that expiry, the
 * request is wrapped with the remember-me parameter set to "on" and passed to loginSuccess so the
 * services write a new cookie. A cookie with a foreign user name or an unreadable expiry is
 * cancelled instead. The remember-me services and security accessor are required and must be set
 * before requests arrive.
 */
package eu.quavaza.ui.security.spring.authentication.interceptors;

import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaTokenBasedRememberMeServices;
import eu.quavaza.ui.security.spring.helper.HttpServletRequestWrapperWithMapParameters;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.rememberme.AbstractRememberMeServices;
import org.springframework.security.web.authentication.rememberme.InvalidCookieException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class RememberMeCookieAgeUpdaterInterceptor extends HandlerInterceptorAdapter {
	protected Logger logger = LoggerFactory.getLogger(RememberMeCookieAgeUpdaterInterceptor.class);

	public static final String REMEMBER_ME_TOKEN_NAME = "_REMEMBER_ME_";

	private static final String ON = "on";

	/**
	 * 1209600 seconds is 14 days; MONTH_S, 2419200 seconds, is 28 days.
	 */
	public static final int TWO_WEEKS_S = 1209600;

	public static final int MONTH_S = 2419200;

	private QuavazaTokenBasedRememberMeServices rememberMeServices;

	private SecurityAccessor securityAccessor;

	/**
	 * Renewal threshold in seconds; it defaults to two weeks.
	 */
	private int tokenValiditySeconds = TWO_WEEKS_S;

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		updateRememberMeCookieAge(request, response);
	}

	private void updateRememberMeCookieAge(HttpServletRequest request, HttpServletResponse response) {
		Cookie[] cookies = request.getCookies();
		// getCookies returns null when the request carries no cookies, so both null and an empty
		// array end the check early.
		if (cookies == null || cookies.length == 0) {
			return;
		}
		for (Cookie current : cookies) {
			// Only a cookie with exactly the remember-me name and a non-zero max age is handled.
			if (isRememberMeToken(current.getName()) && current.getMaxAge() != 0) {
				Authentication authentication = securityAccessor.getCurrentAuthentication();
				if (isCurrentlyLogin(authentication)) {
					try {
						long tokenExpiryTime = getTokenExpiryTime(current.getValue(), authentication.getName());
						if (isTokenOldEnough(tokenExpiryTime)) {
							HttpServletRequestWrapperWithMapParameters newRequest = new HttpServletRequestWrapperWithMapParameters(request);
							// Setting the remember-me parameter to "on" makes loginSuccess treat
							// the request as one that asked to be remembered, so it issues a new
							// cookie.
							newRequest.addParameter(AbstractRememberMeServices.DEFAULT_PARAMETER, ON);

							logger.debug("renewing rememberMe cookie");

							rememberMeServices.loginSuccess(newRequest, response, authentication);
						}
					} catch (InvalidCookieException ex) {
						logger.debug("invalid rememberMe cookies: ", ex);
						// A user mismatch or a bad expiry number cancels the cookie rather than
						// renewing it.
						rememberMeServices.cancelCookieToken(request, response);
					}
				}
				// Returns after the first matching cookie whether or not it was renewed, so any
				// later cookie with the same name is ignored.
				return;
			}
		}
	}

	private boolean isRememberMeToken(String name) {
		return REMEMBER_ME_TOKEN_NAME.equals(name);
	}

	private boolean isCurrentlyLogin(Authentication authentication) {
		return authentication instanceof QuavazaAuthentication;
	}

	private long getTokenExpiryTime(String rememberMeToken, String currentUserName) throws InvalidCookieException {
		// Part 0 is read as the user name and part 1 as the expiry time in milliseconds.
		String[] cookieTokens = rememberMeServices.decodeCookieToken(rememberMeToken);
		// A cookie issued to another user is rejected, so it cannot be renewed for the current
		// login.
		if (isNotValidUser(cookieTokens[0], currentUserName)) {
			throw new InvalidCookieException("user names don't match; " + "currentUserName: " + currentUserName + " userNameInToken: "
					+ cookieTokens[0]);
		}
		try {
			return new Long(cookieTokens[1]).longValue();
		} catch (NumberFormatException nfe) {
			throw new InvalidCookieException("Cookie token[1] did not contain a valid number (contained '" + cookieTokens[1] + "')");
		}
	}

	private boolean isNotValidUser(String nameInToken, String nameInAuthentication) {
		return !isValidUser(nameInToken, nameInAuthentication);
	}

	private boolean isValidUser(String nameInToken, String nameInAuthentication) {
		return nameInAuthentication.equals(nameInToken);
	}

	private boolean isTokenOldEnough(long tokenExpiryTime) {
		// The long literal keeps the product from overflowing int: MONTH_S times 1000 is
		// 2,419,200,000, above the int maximum. With the default two weeks, a token expiring in 10
		// days is renewed, one expiring in 20 days is not, and an already expired token gives a
		// negative difference and is renewed.
		return ((tokenExpiryTime - System.currentTimeMillis()) < (1000l * this.tokenValiditySeconds));
	}

	@Required
	public void setRememberMeServices(QuavazaTokenBasedRememberMeServices rememberMeServices) {
		this.rememberMeServices = rememberMeServices;
	}

	@Required
	public void setSecurityAccessor(SecurityAccessor securityAccessor) {
		this.securityAccessor = securityAccessor;
	}

	/**
	 * Not required, so the two-week default stays unless this is called.
	 */
	public void setTokenValiditySeconds(int tokenValiditySeconds) {
		this.tokenValiditySeconds = tokenValiditySeconds;
	}

}
