/* Stand-in for the maker's library (not available): only what the project's files use, and what
   the paging host (PagingController) calls. */
package pl.edu.sybeto.yadda.ui.pager;

import pl.edu.sybeto.yadda.ui.pager.config.PagingContextInfo;

/**
 * Makes the paging context of a query of one type (the "qt" of the results page).
 */
public interface IPagingContextFactory<T, C extends IPagingContext<T>> {

	String getType();

	C buildPagingContext(String query, PagingContextInfo info);
}
