/*
 * Returns the view name configured on this controller together with an empty model, so nothing
 * from the request is passed on to that view.
 */
package eu.quavaza.ui.search;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

@Controller
public class SearchWidgetController extends ParameterizableViewController {

	private static final Logger log = LoggerFactory.getLogger(SearchWidgetController.class);

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// A fresh empty map is built for each request, and no request parameter is copied into it.
		Map<String, Object> model = new HashMap<String, Object>();
		return new ModelAndView(getViewName(), model);
	}
}
