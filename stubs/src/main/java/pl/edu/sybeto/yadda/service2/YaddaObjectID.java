/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

/**
 * Identifier of a catalog or archive object, with the object's version when known.
 */
public class YaddaObjectID {

	private final String id;

	private final String version;

	public YaddaObjectID(String id) {
		this(id, null);
	}

	public YaddaObjectID(String id, String version) {
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	/**
	 * The version as a number in text, or null when the identifier names no version.
	 */
	public String getVersion() {
		return version;
	}

}
