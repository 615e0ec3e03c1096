/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.common.language;

import java.util.Locale;

/**
 * Names of languages.
 */
public class LanguageDictionary {

	/**
	 * The English name of the language of an ISO 639 code (e.g. "English" for "en"); the code
	 * itself when it names no language.
	 */
	public String getShortDescription(String code) {
		if (code == null) {
			return null;
		}
		String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
		return name.isEmpty() || name.equals(code) ? code : name;
	}
}
