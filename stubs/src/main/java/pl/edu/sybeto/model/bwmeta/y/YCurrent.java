/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * The level of an element in one hierarchy, and its position there (e.g. pages "1-12").
 */
public class YCurrent {

	private final String level;
	private String position;

	public YCurrent(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
