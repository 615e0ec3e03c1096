/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query.criteria;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * A field value between two bounds, both included; a null bound leaves that end open.
 */
public class FieldRangeCriterion extends SearchCriterion {

	private final String field;
	private final String lowerBound;
	private final String upperBound;

	public FieldRangeCriterion(String field, String lowerBound, String upperBound) {
		this.field = field;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	public String getField() {
		return field;
	}

	public String getLowerBound() {
		return lowerBound;
	}

	public String getUpperBound() {
		return upperBound;
	}

	@Override
	public String toString() {
		return getOperator() + " " + field + ":[" + lowerBound + " TO " + upperBound + "]";
	}
}
