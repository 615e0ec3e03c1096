/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * Text that may carry markup (e.g. MathML), held as an XML fragment.
 */
public class YRichText {

	private final String xml;

	public YRichText(String xml) {
		this.xml = xml;
	}

	/** The text with its markup, as an XML fragment. */
	public String toXmlFragment() {
		return xml;
	}

	@Override
	public String toString() {
		return xml;
	}
}
