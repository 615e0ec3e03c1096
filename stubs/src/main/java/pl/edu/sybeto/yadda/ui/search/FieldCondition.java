/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

/**
 * A condition of a search form: a field, the value sought and an operator ("eq", "neq", "le",
 * "ge", ...).
 */
public class FieldCondition {

	private String fieldName;
	private String value;
	private String operator;

	public FieldCondition() {
	}

	public FieldCondition(String fieldName, String value, String operator) {
		this.fieldName = fieldName;
		this.value = value;
		this.operator = operator;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getValue() {
		return value;
	}

	public String getOperator() {
		return operator;
	}

	/**
	 * The value as shown to the user.
	 */
	public String getValueDescription() {
		return value;
	}
}
