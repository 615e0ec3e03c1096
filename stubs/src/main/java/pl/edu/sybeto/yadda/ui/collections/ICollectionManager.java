/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.collections;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;

/**
 * Limits searches to the collections the site shows; null means no limit.
 */
public interface ICollectionManager {

	BooleanCriterion getCollectionCriterion(SearchQuery query);
}
