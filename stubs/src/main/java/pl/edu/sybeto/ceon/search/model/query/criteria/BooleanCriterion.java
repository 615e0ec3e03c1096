/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

/**
 * A group of criteria, each joined to the others by its own operator.
 */
public class BooleanCriterion extends SearchCriterion {

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	public void addCriterion(SearchCriterion criterion) {
		criteria.add(criterion);
	}

	public void addCriterion(SearchCriterion criterion, SearchOperator operator) {
		criterion.setOperator(operator);
		criteria.add(criterion);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}

	@Override
	public String toString() {
		return getOperator() + criteria.toString();
	}
}
