/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.exception;

/**
 * The current user may not see the asked object.
 */
public class AccessViolationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AccessViolationException(String message) {
		super(message);
	}
}
