/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.hierarchy;

/**
 * The fields an info service is asked to fill.
 */
public enum ElementInfoFieldData {
	CONTRIBUTORS, PUBLICATION_DATE, POSITION, PUBLICATION_PLACE, ANCESTORS, ISSN;

	public static final ElementInfoFieldData[] ALL_FIELDS = values();

	public static final ElementInfoFieldData[] NO_FIELDS = new ElementInfoFieldData[0];
}
