/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details;

import java.util.Map;

import pl.edu.sybeto.yadda.ui.details.exception.AccessViolationException;
import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;

/**
 * Builds the details view model of one element: set the id (and parameters), build, read the
 * model. A handler holds the state of one build at a time.
 */
public interface IElementHandler {

	void setAdditionalParameters(Map<String, Object> additionalParameters);

	void setId(String id);

	void buildView() throws AccessViolationException, NotFoundException;

	Map<String, Object> getModel();
}
