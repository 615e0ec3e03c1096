package eu.quavaza.ui.security.spring.authentication.handlers.parameters.addend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

/**
 * Classes who perform *after successful* authentication are pluggable via {@link TargetUrlResolver}.
 * This class perform next step in chain of responsibility.
 */
public interface TargetUrlResolver {
	/**
	 * Return null or blank to defer to the next resolver; a non-blank URL ends the chain.
	 */
	String resolveUrl(HttpServletRequest request, HttpServletResponse response, Authentication authentication);
}
