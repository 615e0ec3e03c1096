/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A language, known by its ISO 639-1 short code (e.g. "en") and its ISO 639-2/T terminology code
 * (e.g. "eng"). Two languages are equal when their short codes are; they sort by short code.
 */
public class YLanguage implements Comparable<YLanguage> {

	public static final YLanguage English = new YLanguage("en", "eng");
	public static final YLanguage Undetermined = new YLanguage("und", "und");
	public static final YLanguage Multiple = new YLanguage("mul", "mul");

	private final String shortCode;
	private final String terminologyCode;

	private YLanguage(String shortCode, String terminologyCode) {
		this.shortCode = shortCode;
		this.terminologyCode = terminologyCode;
	}

	/** The language of a code such as "en" or "eng"; Undetermined for null, empty or unknown. */
	public static YLanguage byCode(String code) {
		if (code == null || code.trim().isEmpty()) {
			return Undetermined;
		}
		Locale locale = new Locale(code.trim().toLowerCase(Locale.ENGLISH));
		try {
			String terminology = locale.getISO3Language();
			String shortCode = locale.getLanguage();
			return terminology.isEmpty() ? Undetermined : new YLanguage(shortCode, terminology);
		} catch (MissingResourceException e) {
			return Undetermined;
		}
	}

	public String getShortCode() {
		return shortCode;
	}

	public String getTerminologyCode() {
		return terminologyCode;
	}

	@Override
	public int compareTo(YLanguage other) {
		return shortCode.compareTo(other.shortCode);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof YLanguage && ((YLanguage) obj).shortCode.equals(shortCode);
	}

	@Override
	public int hashCode() {
		return shortCode.hashCode();
	}

	@Override
	public String toString() {
		return shortCode;
	}
}
