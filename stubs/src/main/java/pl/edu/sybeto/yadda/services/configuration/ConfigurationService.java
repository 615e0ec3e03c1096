/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.services.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings by name (e.g. "common/lang"): the first value of the first provider that has one, in
 * the providers' order, otherwise the default setting; null when neither has it.
 */
public class ConfigurationService {

	private List<ConfigProvider> providers = new ArrayList<ConfigProvider>();

	private Map<String, String> defaults = new HashMap<String, String>();

	public String getParameter(String name) throws ConfigurationServiceException {
		for (ConfigProvider provider : providers) {
			List<String> values = provider.getValue(name);
			if (values != null && !values.isEmpty()) {
				return values.get(0);
			}
		}
		return defaults.get(name);
	}

	public void setProviders(List<ConfigProvider> providers) {
		this.providers = providers;
	}

	public void setDefaults(Map<String, String> defaults) {
		this.defaults = defaults;
	}
}
