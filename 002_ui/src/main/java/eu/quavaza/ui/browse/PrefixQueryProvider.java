/*
 * Converts a typed prefix into a regular expression that subclasses use for case-insensitive
 * matching at the start of names.
 */
package eu.quavaza.ui.browse;

import org.apache.commons.lang.StringUtils;

public abstract class PrefixQueryProvider  implements QueryProvider {

	
	protected static final Character OTHER_CHARACTER = '^';

	/**
	 * Letters and digits become [xX] classes, space characters [\s]*, and '^' any character but an
	 * ASCII letter; any other character returns the empty string, and blank input comes back
	 * unchanged. Example: "b 2" gives "[bB][\s]*[22](?s).*".
	 */
	protected String makeRegexpFromPrefix(String prefix) {
		if(StringUtils.isBlank(prefix)) {
			return prefix;
		}
		int c;
		StringBuffer sb = new StringBuffer((int) (prefix.length() * 1.5));
		int len = prefix.length();

		for (int offset = 0; offset < len; offset +=Character.charCount(c)) {
		    c = prefix.codePointAt(offset);
		    if(Character.isLetterOrDigit(c)) {
		    	sb.append('[').appendCodePoint(Character.toLowerCase(c)).appendCodePoint(Character.toUpperCase(c)).append(']');

		    } else if(Character.isSpaceChar(c)) {
		    	sb.append("[\\s]*");
		    } else if(OTHER_CHARACTER.equals((char)c)) {
		    	sb.append("[^a-zA-Z]");

		    } else {
		    	return "";
		    }
		}
		sb.append("(?s).*");
		return sb.toString();
	}

}
