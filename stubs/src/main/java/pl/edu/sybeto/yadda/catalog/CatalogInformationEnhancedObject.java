/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.catalog;

/**
 * An object read from the catalog with the catalog's tags of it.
 */
public class CatalogInformationEnhancedObject<T> {

	private final T object;
	private final String[] tags;

	public CatalogInformationEnhancedObject(T object, String[] tags) {
		this.object = object;
		this.tags = tags;
	}

	public T getObject() {
		return object;
	}

	public String[] getTags() {
		return tags;
	}
}
