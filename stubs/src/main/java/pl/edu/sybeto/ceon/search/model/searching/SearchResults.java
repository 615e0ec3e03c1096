/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

import java.util.List;

/**
 * The answer to a query: the number of all hits, the hits of the requested window and the
 * facets.
 */
public class SearchResults {

	private final int count;
	private final List<SearchResult> results;
	private final FacetResult facetResult;

	public SearchResults(int count, List<SearchResult> results, FacetResult facetResult) {
		this.count = count;
		this.results = results;
		this.facetResult = facetResult;
	}

	public int getCount() {
		return count;
	}

	public List<SearchResult> getResults() {
		return results;
	}

	public FacetResult getFacetResult() {
		return facetResult;
	}
}
