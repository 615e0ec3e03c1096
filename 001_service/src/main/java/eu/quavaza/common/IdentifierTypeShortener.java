package eu.quavaza.common;

/**
 * Shortens QUAVAZA identifiers for URLs.
 */
public final class IdentifierTypeShortener {

	private IdentifierTypeShortener() {
	}

	/**
	 * The part after the last colon: "urn:quavaza:doc:12" gives "12"; an id without a colon is
	 * returned as it is.
	 */
	public static String cutUrnBeginning(String id) {
		return id.substring(id.lastIndexOf(':') + 1);
	}
}
