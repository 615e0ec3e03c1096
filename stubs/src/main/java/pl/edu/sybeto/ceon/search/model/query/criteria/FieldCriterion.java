/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query.criteria;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

/**
 * A value sought in a field: words (all of them), "quoted phrases", a trailing * as wildcard.
 */
public class FieldCriterion extends SearchCriterion {

	private final String field;
	private final String value;

	public FieldCriterion(String field, String value) {
		this.field = field;
		this.value = value;
	}

	public FieldCriterion(String field, String value, SearchOperator operator) {
		this(field, value);
		setOperator(operator);
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return getOperator() + " " + field + ":" + value;
	}
}
