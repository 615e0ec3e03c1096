/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.pager.config;

/**
 * Settings of the page a paging context is built for (none are used by the project's code).
 */
public class PagingContextInfo {
}
