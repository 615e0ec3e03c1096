/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * An identifier of an element in a scheme (e.g. "bwmeta1.id-class.DOI").
 */
public class YId {

	private final String scheme;
	private final String value;

	public YId(String scheme, String value) {
		this.scheme = scheme;
		this.value = value;
	}

	public String getScheme() {
		return scheme;
	}

	public String getValue() {
		return value;
	}
}
