/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A name or title in a language, with an optional type (e.g. "canonical").
 */
public class YName {

	private final YLanguage language;
	private final YRichText richText;
	private final String type;

	public YName(String text) {
		this(YLanguage.Undetermined, text);
	}

	public YName(YLanguage language, String text) {
		this(language, text, null);
	}

	public YName(YLanguage language, String text, String type) {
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

	/** The text with its markup. */
	public String getText() {
		return richText.toXmlFragment();
	}

	public String getType() {
		return type;
	}
}
