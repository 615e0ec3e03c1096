/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query;

/**
 * Sorting of the results by one field.
 */
public class Order {

	private final String field;
	private final boolean ascending;

	public Order(String field, boolean ascending) {
		this.field = field;
		this.ascending = ascending;
	}

	public String getField() {
		return field;
	}

	public boolean isAscending() {
		return ascending;
	}

	@Override
	public String toString() {
		return field + (ascending ? " asc" : " desc");
	}
}
