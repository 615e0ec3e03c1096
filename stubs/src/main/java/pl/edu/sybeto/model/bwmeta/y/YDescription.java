/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A typed description (abstract, trans-abstract, note) in a language.
 */
public class YDescription {

	private final YLanguage language;
	private final YRichText richText;
	private final String type;

	public YDescription(YLanguage language, String text, String type) {
		this.language = language;
		this.richText = new YRichText(text);
		this.type = type;
	}

	public YLanguage getLanguage() {
		return language;
	}

	public YRichText getRichText() {
		return richText;
	}

	public String getType() {
		return type;
	}
}
