/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.catalog;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Failure of the catalog.
 */
public class CatalogException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public CatalogException(String message) {
		super(message);
	}

}
