/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * The place of an element in one hierarchy: its ancestors (top level first) and its current level.
 */
public class YStructure {

	private final String hierarchy;
	private YCurrent current;
	private final List<YAncestor> ancestors = new ArrayList<YAncestor>();

	public YStructure(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public YCurrent getCurrent() {
		return current;
	}

	public void setCurrent(YCurrent current) {
		this.current = current;
	}

	public List<YAncestor> getAncestors() {
		return ancestors;
	}

	/** Copies the given ancestors. */
	public void setAncestors(List<YAncestor> ancestors) {
		this.ancestors.clear();
		this.ancestors.addAll(ancestors);
	}
}
