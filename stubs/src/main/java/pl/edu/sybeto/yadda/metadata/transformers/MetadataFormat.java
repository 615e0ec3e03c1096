/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * A serialised metadata format.
 */
public class MetadataFormat {

	private final String name;

	public MetadataFormat(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
