/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.view.search;

import org.springframework.web.servlet.ModelAndView;

/**
 * Changes the model of a search output (e.g. the OpenSearch feed) before it is rendered.
 */
public interface ControllerOutputFilter {

	void doFilter(ModelAndView mav);
}
