package eu.quavaza.service;

/**
 * Checked failure of a QUAVAZA service; the cause, when any, is the underlying error.
 */
public class QuavazaServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public QuavazaServiceException() {
		super();
	}

	public QuavazaServiceException(String message) {
		super(message);
	}

	public QuavazaServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public QuavazaServiceException(Throwable cause) {
		super(cause);
	}

}
