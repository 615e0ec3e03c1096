/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.pager;

import java.util.Set;

/**
 * A paging context whose page may mark the words sought.
 */
public interface IHighlightablePagingContext {

	Set<String> getSearchTerms();
}
