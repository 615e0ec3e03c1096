/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * What the user asked for: the search scheme, named properties and the field conditions.
 */
public abstract class SearchRequest {

	private String searchScheme;

	private final Map<String, String> properties = new HashMap<String, String>();

	public String getSearchScheme() {
		return searchScheme;
	}

	public void setSearchScheme(String searchScheme) {
		this.searchScheme = searchScheme;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public abstract Collection<FieldCondition> getFields();
}
