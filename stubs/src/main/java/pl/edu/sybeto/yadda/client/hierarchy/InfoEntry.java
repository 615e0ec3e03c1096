/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.hierarchy;

/**
 * An entry of an element's ancestor path: id, name and level.
 */
public class InfoEntry {

	private final String extId;
	private final String name;
	private final String level;

	public InfoEntry(String extId, String name, String level) {
		this.extId = extId;
		this.name = name;
		this.level = level;
	}

	public String getExtId() {
		return extId;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}
}
