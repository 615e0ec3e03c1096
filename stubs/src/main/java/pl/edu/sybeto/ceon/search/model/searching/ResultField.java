/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

/**
 * A field of a hit: its values and, index by index, the same values with the matched words
 * between <HIGHLIGHT> and </HIGHLIGHT>.
 */
public class ResultField {

	private final String name;
	private final String[] values;
	private final String[] highlightedValues;

	public ResultField(String name, String[] values, String[] highlightedValues) {
		this.name = name;
		this.values = values;
		this.highlightedValues = highlightedValues;
	}

	public String getName() {
		return name;
	}

	public String[] getValues() {
		return values;
	}

	public String[] getHighlightedValues() {
		return highlightedValues;
	}
}
