/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.transformers;

/**
 * A model transformation failed.
 */
public class TransformationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransformationException(String message) {
		super(message);
	}

	public TransformationException(String message, Throwable cause) {
		super(message, cause);
	}
}
