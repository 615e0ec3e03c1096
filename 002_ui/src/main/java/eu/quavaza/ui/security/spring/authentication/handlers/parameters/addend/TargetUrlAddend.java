/*
 * Asks its resolvers, in list order, for a post-login target URL and returns a request carrying
 * it, which the success handler then passes to handle().
 */
package eu.quavaza.ui.security.spring.authentication.handlers.parameters.addend;

import eu.quavaza.ui.security.spring.helper.HttpServletRequestWrapperWithMapParameters;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.Authentication;

public class TargetUrlAddend {
	private List<TargetUrlResolver> targetUrlResolvers;

	public TargetUrlAddend(List<TargetUrlResolver> targetUrlResolvers) {
		this.targetUrlResolvers = targetUrlResolvers;
	}

	public HttpServletRequest addTargetUrl(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		for (TargetUrlResolver current : targetUrlResolvers) {
			String targetUrl = current.resolveUrl(request, response, authentication);

			// The first non-blank URL wins; null, empty or whitespace-only results fall through to
			// the next resolver.
			if (StringUtils.isNotBlank(targetUrl)) {
				HttpServletRequestWrapperWithMapParameters newRequest = new HttpServletRequestWrapperWithMapParameters(request);
				newRequest.addParameter("spring-security-redirect", targetUrl);

				return newRequest;
			}
		}

		// When no resolver gives a URL, the original request is returned unwrapped.
		return request;
	}
}
