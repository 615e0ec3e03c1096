/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The asked object does not exist; a request that ends with it gets the not-found page (404).
 */
@ResponseStatus(HttpStatus.NOT_FOUND)
public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public NotFoundException(String identifier) {
		super("Not found: " + identifier);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
