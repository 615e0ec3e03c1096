/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.pager.impl.search;

import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;

/**
 * A page of search results, or the message key of why there is none.
 */
public class SearchResultsPage {

	private final List<ElementInfo> items;
	private final String errorMessageKey;

	public SearchResultsPage(List<ElementInfo> items) {
		this.items = items;
		this.errorMessageKey = null;
	}

	public SearchResultsPage(String errorMessageKey) {
		this.items = Collections.emptyList();
		this.errorMessageKey = errorMessageKey;
	}

	public List<ElementInfo> getItems() {
		return items;
	}

	public String getErrorMessageKey() {
		return errorMessageKey;
	}
}
