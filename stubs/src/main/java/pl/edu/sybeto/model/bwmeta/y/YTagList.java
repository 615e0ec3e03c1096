/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed list of tags (e.g. keywords) in a language.
 */
public class YTagList {

	private final YLanguage language;
	private final String type;
	private final List<YRichText> values = new ArrayList<YRichText>();

	public YTagList(YLanguage language, String type) {
		this.language = language;
		this.type = type;
	}

	public YTagList addValue(String value) {
		values.add(new YRichText(value));
		return this;
	}

	public YLanguage getLanguage() {
		return language;
	}

	public String getType() {
		return type;
	}

	public List<YRichText> getRichValues() {
		return values;
	}
}
