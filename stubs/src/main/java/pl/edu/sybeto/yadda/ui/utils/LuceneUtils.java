/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.utils;

/**
 * Helpers for values put into index queries.
 */
public final class LuceneUtils {

	private static final String SPECIAL = "+-&|!(){}[]^~:\\/";

	private LuceneUtils() {
	}

	/**
	 * Escapes with a backslash the characters of the query syntax that a user's value may not use;
	 * quotes (phrases) and * and ? (wildcards) stay. Null stays null.
	 */
	public static String escapeLuceneTags(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (SPECIAL.indexOf(c) >= 0) {
				escaped.append('\\');
			}
			escaped.append(c);
		}
		return escaped.toString();
	}
}
