/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.hierarchy;

import java.util.HashMap;
import java.util.Map;

/**
 * What the info service tells of an object: its id and extra data by key.
 */
public class ObjectInfo {

	private String extId;

	private final Map<String, Object> extraData = new HashMap<String, Object>();

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public Map<String, Object> getExtraData() {
		return extraData;
	}
}
