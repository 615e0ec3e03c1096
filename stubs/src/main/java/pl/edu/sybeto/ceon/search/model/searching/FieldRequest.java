/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

/**
 * A field to return with each hit; a highlighted field marks the words the query matched.
 */
public class FieldRequest {

	private final String name;
	private final boolean highlight;

	public FieldRequest(String name, boolean highlight) {
		this.name = name;
		this.highlight = highlight;
	}

	public FieldRequest(String name) {
		this(name, false);
	}

	public String getName() {
		return name;
	}

	public boolean isHighlight() {
		return highlight;
	}
}
