/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query.facet;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields whose values are counted over all the hits of a query.
 */
public class Facet {

	private final List<String> fieldFacets = new ArrayList<String>();

	public void addFieldFacet(String field) {
		fieldFacets.add(field);
	}

	public List<String> getFieldFacets() {
		return fieldFacets;
	}
}
