/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of a classification: its code and names.
 */
public class YCategory {

	private String code;
	private String classification;
	private final List<YName> names = new ArrayList<YName>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public YCategory addName(YName name) {
		names.add(name);
		return this;
	}

	/** The first name, or null. */
	public YName getOneName() {
		return names.isEmpty() ? null : names.get(0);
	}
}
