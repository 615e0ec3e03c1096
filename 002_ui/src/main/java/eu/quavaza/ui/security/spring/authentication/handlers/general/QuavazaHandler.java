package eu.quavaza.ui.security.spring.authentication.handlers.general;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

/**
 * Implementations are run by HandlersProcessor on both login and logout with the same
 * Authentication; on logout they run only when it is non-null.
 */
public interface QuavazaHandler {
	/**
	 * UI object implements this interface will be invoked after successful user credentials checking
	 * i.e on {@link UserSettingsToCookiesWriterLogoutHandler#logout(HttpServletRequest, HttpServletResponse, Authentication)} event
	 * a on  {@link QuavazaAuthenticationSuccessHandler#onAuthenticationSuccess(HttpServletRequest, HttpServletResponse, Authentication)} event
	 *
	 * @param request        actual request
	 * @param response       actual response
	 * @param authentication user authentication
	 */
	void process(HttpServletRequest request, HttpServletResponse response, Authentication authentication);
}
