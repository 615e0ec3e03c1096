/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.filter;

/**
 * Filters the texts the details view shows.
 */
public interface IDetailsFilter {

	enum InputType {
		PLAIN_TEXT, IDENTIFIER, RICH_TEXT
	}

	/** The filtered text; null for null. */
	String filter(String text, InputType type, IFilteringContext context);
}
