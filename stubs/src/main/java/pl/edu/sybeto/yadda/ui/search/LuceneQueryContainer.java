/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;

/**
 * A query ready to run: the indexes, the search category, the query, the fields to return and the
 * ids of the search filters to apply.
 */
public class LuceneQueryContainer {

	private final List<String> indexNames;
	private final String searchCategory;
	private final SearchQuery searchQuery;
	private final ResultsFormat resultsFormat;
	private final List<String> filters;

	public LuceneQueryContainer(List<String> indexNames, String searchCategory, SearchQuery searchQuery, ResultsFormat resultsFormat,
			List<String> filters) {
		this.indexNames = indexNames;
		this.searchCategory = searchCategory;
		this.searchQuery = searchQuery;
		this.resultsFormat = resultsFormat;
		this.filters = filters;
	}

	public List<String> getIndexNames() {
		return indexNames;
	}

	public String getSearchCategory() {
		return searchCategory;
	}

	public SearchQuery getSearchQuery() {
		return searchQuery;
	}

	public ResultsFormat getResultsFormat() {
		return resultsFormat;
	}

	public List<String> getFilters() {
		return filters;
	}
}
