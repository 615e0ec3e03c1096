/* Stand-in for the maker's library (not available): the parts of a document a query returns. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

public enum RelationDataType {
	ATTRIBUTES, HIERARCHY;

	public static final RelationDataType[] ALL = values();
}
