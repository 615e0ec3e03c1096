/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * Builds the criterion of a form field in place of the default one; null adds none.
 */
public interface IFieldPreprocessor {

	SearchCriterion buildCriterion(FieldCondition condition);
}
