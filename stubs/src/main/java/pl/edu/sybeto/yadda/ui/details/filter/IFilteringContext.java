/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.filter;

/**
 * What a details filter may know of the page it filters for.
 */
public interface IFilteringContext {
}
