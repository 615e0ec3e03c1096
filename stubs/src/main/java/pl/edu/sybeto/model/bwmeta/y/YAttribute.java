/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A key/value attribute; it may hold nested attributes.
 */
public class YAttribute extends AbstractA<YAttribute> {

	private final String key;
	private final String value;

	public YAttribute(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
