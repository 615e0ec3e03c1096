/* Stand-in for the maker's library (not available): a query of the relation index. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

public interface RelationIndexQuery {
}
