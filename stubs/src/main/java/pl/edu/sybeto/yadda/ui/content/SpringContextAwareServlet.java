/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.content;

import javax.servlet.http.HttpServlet;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * A servlet that takes its collaborators from the web application's root Spring context.
 */
public abstract class SpringContextAwareServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected Object getBean(String name, Class<?> type) {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext()).getBean(name, type);
	}
}
