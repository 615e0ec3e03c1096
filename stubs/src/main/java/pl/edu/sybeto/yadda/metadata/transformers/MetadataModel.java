/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * A metadata model whose objects are of type T.
 */
public class MetadataModel<T> {

	private final String name;

	public MetadataModel(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
