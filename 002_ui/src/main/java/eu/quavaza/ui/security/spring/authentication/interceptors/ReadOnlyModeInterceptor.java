/*
 * After each handled request, and only while read-only mode is switched on, replaces the current
 * Spring Security authentication with a fresh ReadOnlyModeAuthentication unless one is already in
 * place; with the flag off it leaves the context untouched.
 */
package eu.quavaza.ui.security.spring.authentication.interceptors;

import eu.quavaza.ui.security.spring.authentication.token.ReadOnlyModeAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ReadOnlyModeInterceptor extends HandlerInterceptorAdapter {

	private boolean readOnlyMode = false;

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		// The flag defaults to false, so nothing changes until setReadOnlyMode(true) is called.
		if (!readOnlyMode) {
			return;
		}

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// The instanceof test is also false for a null authentication, so an empty context is
		// filled as well.
		if (!(authentication instanceof ReadOnlyModeAuthentication)) {
			SecurityContextHolder.getContext().setAuthentication(new ReadOnlyModeAuthentication());
		}
	}

	@Required
	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}
}
