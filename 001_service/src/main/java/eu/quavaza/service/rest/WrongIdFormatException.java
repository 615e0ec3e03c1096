package eu.quavaza.service.rest;

/**
 * An id that does not match the format expected for its type.
 */
public class WrongIdFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String expectedRegex;

	public WrongIdFormatException(String expectedRegex, String id) {
		super("id " + id + " does not match " + expectedRegex);
		this.expectedRegex = expectedRegex;
	}

	public String getExpectedRegex() {
		return expectedRegex;
	}
}
