/*
 * Lets a filter init parameter switch delegation off: when disableDelegatingFilter is exactly
 * "true", the request goes straight down the chain and the delegate bean is never invoked; any
 * other value, or none, delegates as usual.
 */
package eu.quavaza.ui.security.spring.authentication.filters;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.web.filter.DelegatingFilterProxy;

public class DisebleDelegatingFilterProxy extends DelegatingFilterProxy {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String disableDelegatingFilter = getFilterConfig().getInitParameter("disableDelegatingFilter");
		if ("true".equals(disableDelegatingFilter)) {
			filterChain.doFilter(request, response);
		} else {
			super.doFilter(request, response, filterChain);
		}
	}

}
