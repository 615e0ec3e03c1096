/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.exceptions;

/**
 * An unexpected failure in an area of the user interface (e.g. "details", "search").
 */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String area;

	public SystemException(String area, String message) {
		super(message);
		this.area = area;
	}

	public SystemException(String area, String message, Throwable cause) {
		super(message, cause);
		this.area = area;
	}

	public String getArea() {
		return area;
	}
}
