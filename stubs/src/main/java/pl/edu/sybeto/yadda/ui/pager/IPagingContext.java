/* Stand-in for the maker's library (not available): only what the project's files use, and what
   the paging host (PagingController) calls. */
package pl.edu.sybeto.yadda.ui.pager;

import java.util.Map;

/**
 * A paged list shown by the paging host: it gets the page's request attributes (sort, filters,
 * page size) and the page number, fetches that page, and names the view that shows it.
 */
public interface IPagingContext<T> {

	void setAttributes(Map<String, String> attributes);

	void setCurrentPageNumber(int currentPageNumber);

	/**
	 * Fetches the current page.
	 */
	void refresh();

	T getPageContent();

	int getTotalResults();

	int getItemsPerPage();

	String getView();
}
