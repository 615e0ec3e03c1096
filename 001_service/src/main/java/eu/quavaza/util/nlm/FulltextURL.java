package eu.quavaza.util.nlm;

/**
 * Full-text links of NLM records (self-uri).
 */
public final class FulltextURL {

	private FulltextURL() {
	}

	/**
	 * Values of a self-uri's specific-use: what the file may be used for.
	 */
	public enum SpecificUse {
		SERVE("serve");

		private final String text;

		SpecificUse(String text) {
			this.text = text;
		}

		/** The value as NLM writes it. */
		public String getText() {
			return text;
		}
	}
}
