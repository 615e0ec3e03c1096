/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search.sort;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;

/**
 * A sort offered on the results page: orders by its fields, in turn; with no field the hits
 * keep the index's order (best match first).
 */
public class SortType {

	private List<String> fields = new ArrayList<String>();

	public void addOrdersToQuery(SearchQuery query, boolean ascending) {
		for (String field : fields) {
			query.addOrder(new Order(field, ascending));
		}
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}
}
