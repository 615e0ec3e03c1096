package eu.quavaza.ui.search.parser;

/**
 * The text is not a query of the classic syntax.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
