package eu.quavaza.ui.security.attributes;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds persistence params as attributes in key-value pairs. This are used by
 * UserCatalog - attributes are stored within user object as one key to one
 * value. Persistence params are stored as many key-value pairs with keys
 * starting with specific word and ending with persistence param name.
 *
 * Example: persistence param "example.param" with list of values "foo", "bar"
 * stores in attributes key "persistence_param_0#example.param" with value
 * "foo" and key "persistence_param_1#example.param" with value "bar"
 * 
 */
public class AttributesPersistenceWrapper {
	/**
	 * The map is kept by reference, so every add and remove changes the caller's map directly.
	 */
	private Map<String, String> attr;
	public static final String PERSISTENCE_PARAM_PREFIX = "persistence_param_";
	private static final String SEP = "#";
	private static final Joiner JOINER = Joiner.on("");

	public AttributesPersistenceWrapper(Map<String, String> attr) {
		this.attr = attr;
	}

	/**
	 * Removes from attributes all key-value pairs of the persistence param
	 * perParamName.
	 */
	public void remove(String perParamName) {
		Iterator<Map.Entry<String, String>> it = attr.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			// Only the param's own keys go: the persistence prefix and exactly this name.
			if (isPersistenceParamName(entry.getKey()) && perParamName.equals(extractName(entry.getKey()))) {
				it.remove();
			}
		}
	}

	/**
	 * Removes all given persistence params from attributes.
	 */
	public void removeAll(Collection<String> perParamsNames) {
		for (String paramName : perParamsNames) {
			remove(paramName);
		}
	}

	/**
	 * Adds param name into attributes as key-value pairs - each value of param
	 * list creates new key-value pair - with the same key format. Example for
	 * param name "example.param" - first value gets key
	 * "persistence_param_0#example.param" and second value gets key
	 * "persistence_param_1#example.param".
	 *
	 */
	public void addParams(String paramName, List<String> paramValues) {
		// The index restarts at 0 for each call. For "a" with values "x" and "y" the keys are
		// "persistence_param_0#a" and "persistence_param_1#a". Keys with higher indexes left by
		// earlier calls are not touched, so callers remove the old keys first.
		int i = 0;
		for (String value : paramValues) {
			attr.put(JOINER.join(PERSISTENCE_PARAM_PREFIX, i, SEP, paramName),
					value);
			i++;
		}
	}

	/**
	 * Adds all params into attributes.
	 *
	 */
	public void addAllParams(Map<String, List<String>> persistenceParams) {

		for (Map.Entry<String, List<String>> entry : persistenceParams.entrySet()) {
			addParams(entry.getKey(), entry.getValue());
		}

	}

	/**
	 * Extracts persistence params from attributes.
	 */
	public Map<String, List<String>> extractPerParams() {
		Map<String, List<String>> persistenceParams = new HashMap<String, List<String>>();

		// Each value goes to the place of the index in its key, so the saved order comes back.
		for (Map.Entry<String, String> entry : attr.entrySet()) {
			if (isPersistenceParamName(entry.getKey())) {
				String name = extractName(entry.getKey());

				if (!persistenceParams.containsKey(name)) {
					persistenceParams.put(name, new ArrayList<String>());
				}

				List<String> values = persistenceParams.get(name);
				int index = Integer.parseInt(StringUtils.split(entry.getKey(), SEP, 2)[0].substring(PERSISTENCE_PARAM_PREFIX.length()));
				while (values.size() <= index) {
					values.add(null);
				}
				values.set(index, entry.getValue());
			}

		}
		return persistenceParams;
	}

	private boolean isPersistenceParamName(String paramName) {
		return paramName != null
				&& paramName.startsWith(PERSISTENCE_PARAM_PREFIX);
	}

	/**
	 * Extracts param name from key.
	 */
	protected String extractName(String key) {
		// The key is split at the first "#" only, so a name that contains "#" keeps it. For
		// example, "persistence_param_1#a#b" gives "a#b". A prefixed key with nothing after a "#"
		// yields one piece and throws ArrayIndexOutOfBoundsException.
		String[] splitedKey = StringUtils.split(key, SEP, 2);
		return splitedKey[1];
	}
}
