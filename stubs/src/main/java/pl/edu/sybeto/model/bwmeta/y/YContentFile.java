/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A content file of an element: id, type, MIME format, locations, descriptions.
 */
public class YContentFile extends YContentEntry {

	private final String id;
	private final String type;
	private final String format;
	private final List<String> locations;
	private final List<String> signatures = new ArrayList<String>();
	private final List<YName> descriptions = new ArrayList<YName>();

	public YContentFile(String id, String type, String format, List<String> locations) {
		this.id = id;
		this.type = type;
		this.format = format;
		this.locations = locations;
	}

	@Override
	public boolean isFile() {
		return true;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFormat() {
		return format;
	}

	public List<String> getLocations() {
		return locations;
	}

	public List<String> getSignatures() {
		return signatures;
	}

	public YContentFile addDescription(YName description) {
		descriptions.add(description);
		return this;
	}

	/** The first description, or null. */
	public YName getOneDescription() {
		return descriptions.isEmpty() ? null : descriptions.get(0);
	}
}
