/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

import java.util.List;

/**
 * Turns a search request, with conditions added by the page (e.g. facet filters), into a query.
 */
public interface ISearchQueryFactory {

	LuceneQueryContainer build(SearchRequest request, List<FieldCondition> additionalConditions);
}
