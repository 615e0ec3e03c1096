/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A classification (e.g. MSC) and its names.
 */
public class YClassification {

	private final List<YName> names = new ArrayList<YName>();

	public YClassification addName(YName name) {
		names.add(name);
		return this;
	}

	/** The first name, or null. */
	public YName getOneName() {
		return names.isEmpty() ? null : names.get(0);
	}
}
