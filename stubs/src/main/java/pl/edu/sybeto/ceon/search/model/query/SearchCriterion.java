/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query;

/**
 * One condition of a query, joined to its siblings by its operator (AND unless set).
 */
public abstract class SearchCriterion {

	private SearchOperator operator = SearchOperator.AND;

	public SearchOperator getOperator() {
		return operator;
	}

	public void setOperator(SearchOperator operator) {
		this.operator = operator;
	}
}
