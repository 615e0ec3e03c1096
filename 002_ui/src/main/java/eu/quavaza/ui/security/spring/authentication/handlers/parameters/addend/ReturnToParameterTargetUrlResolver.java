/*
 * A TargetUrlResolver that maps the value of a request parameter to a configured target URL.
 */
package eu.quavaza.ui.security.spring.authentication.handlers.parameters.addend;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;

public class ReturnToParameterTargetUrlResolver implements TargetUrlResolver {
	public static final String AFTER_SUCCESS_RETURN_TO = "after_success_return_to";
	private Map<String, String> targetUrlMapping;

	@Override
	public String resolveUrl(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		final String target = request.getParameter(AFTER_SUCCESS_RETURN_TO);
		// With the mapping cart -> /cart, after_success_return_to=cart resolves to /cart; an
		// unmapped value yields null, so TargetUrlAddend tries the next resolver.
		return targetUrlMapping.get(target);
	}

	@Required
	public void setTargetUrlMapping(Map<String, String> targetUrlMapping) {
		this.targetUrlMapping = targetUrlMapping;
	}

}
