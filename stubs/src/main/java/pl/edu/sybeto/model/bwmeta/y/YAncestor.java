/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * An ancestor of an element in one hierarchy: its level, its identity and its names.
 */
public class YAncestor {

	private final String level;
	private final String identity;
	private final List<YName> names = new ArrayList<YName>();

	public YAncestor(String level, String identity) {
		this.level = level;
		this.identity = identity;
	}

	public YAncestor addName(YName name) {
		names.add(name);
		return this;
	}

	/** The first name, or null. */
	public YName getOneName() {
		return names.isEmpty() ? null : names.get(0);
	}

	public String getLevel() {
		return level;
	}

	public String getIdentity() {
		return identity;
	}
}
