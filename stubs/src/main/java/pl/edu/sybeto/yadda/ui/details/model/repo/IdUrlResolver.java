/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.model.repo;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a key (e.g. an identifier scheme) to the text configured for it; a key without one
 * resolves to itself.
 */
public class IdUrlResolver {

	private Map<String, String> urls = new HashMap<String, String>();

	public String resolveUrl(String key) {
		String url = urls.get(key);
		return url != null ? url : key;
	}

	public void setUrls(Map<String, String> urls) {
		this.urls = urls;
	}
}
