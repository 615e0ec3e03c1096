/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

/**
 * The index cannot run a query as written (e.g. a wildcard that would match too much).
 */
public class SearchParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public SearchParserException(String message) {
		super(message);
	}
}
