package eu.quavaza.service.annotation;

/**
 * A query the annotation store could not run.
 */
public class AnnotationServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnnotationServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
