/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A reference to a category (code) of a classification.
 */
public class YCategoryRef {

	private final String classification;
	private final String code;

	public YCategoryRef(String classification, String code) {
		this.classification = classification;
		this.code = code;
	}

	public String getClassification() {
		return classification;
	}

	public String getCode() {
		return code;
	}
}
