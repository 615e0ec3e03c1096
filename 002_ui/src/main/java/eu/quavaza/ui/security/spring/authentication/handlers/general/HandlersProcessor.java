/*
 * Runs each configured QuavazaHandler, in list order, on one request, response and authentication;
 * the login success handler and the logout handler both call it.
 */
package eu.quavaza.ui.security.spring.authentication.handlers.general;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

public class HandlersProcessor {
	private List<QuavazaHandler> quavazaHandlers;

	public HandlersProcessor(List<QuavazaHandler> quavazaHandlers) {
		this.quavazaHandlers = quavazaHandlers;
	}

	public void process(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// An exception from one handler ends the loop, so the handlers after it do not run.
		for (QuavazaHandler handler : quavazaHandlers) {
			handler.process(request, response, authentication);
		}
	}
}
