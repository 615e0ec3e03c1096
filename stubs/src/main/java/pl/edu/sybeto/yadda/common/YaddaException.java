/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.common;

/**
 * A checked failure of the library's services.
 */
public class YaddaException extends Exception {

	private static final long serialVersionUID = 1L;

	public YaddaException(String message) {
		super(message);
	}
}
