/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.yadda.ui.details.exception.AccessViolationException;
import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;

/**
 * Host of the details page: GET /{id} sets the id on the element handler, builds the view and
 * renders the details view with the handler's model as "viewModel". An unknown element ends in
 * NotFoundException (404).
 */
@Controller
public class ElementDetailsController {

	private IElementHandler elementHandler;

	private String viewName;

	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ModelAndView showElement(@PathVariable("id") String id) throws AccessViolationException, NotFoundException {
		Map<String, Object> model;
		// The handler keeps the state of one build, so builds take turns.
		synchronized (elementHandler) {
			elementHandler.setAdditionalParameters(new HashMap<String, Object>());
			elementHandler.setId(id);
			elementHandler.buildView();
			model = elementHandler.getModel();
		}
		return new ModelAndView(viewName, "viewModel", model);
	}

	public void setElementHandler(IElementHandler elementHandler) {
		this.elementHandler = elementHandler;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
}
