/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query;

/**
 * How a criterion joins its siblings: AND must match, OR may match (at least one OR of a group
 * when the group has no AND), NOT must not match.
 */
public enum SearchOperator {
	AND, OR, NOT
}
