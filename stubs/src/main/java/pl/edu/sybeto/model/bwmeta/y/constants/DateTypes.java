/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y.constants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The date types of the Y model and their labels.
 */
public class DateTypes {

	public static final DateTypes DATE_TYPES = new DateTypes();

	private final Map<String, String> labels = new HashMap<String, String>();

	private DateTypes() {
		labels.put("published", "Published");
		labels.put("received", "Received");
		labels.put("accepted", "Accepted");
		labels.put("revised", "Revised");
		labels.put("online", "Published online");
	}

	/**
	 * The label of the type (in English, whatever the locale).
	 *
	 * @throws IllegalArgumentException for a type that is not a date type
	 */
	public String getText(String type, Locale locale) {
		String label = labels.get(type);
		if (label == null) {
			throw new IllegalArgumentException("Unknown date type: " + type);
		}
		return label;
	}
}
