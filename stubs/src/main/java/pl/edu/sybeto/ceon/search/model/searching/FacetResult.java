/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The counted facets: per field, each value with the number of hits holding it, most frequent
 * first.
 */
public class FacetResult {

	private final Map<String, Map<String, Integer>> fieldFacets = new LinkedHashMap<String, Map<String, Integer>>();

	public Map<String, Map<String, Integer>> getFieldFacets() {
		return fieldFacets;
	}
}
