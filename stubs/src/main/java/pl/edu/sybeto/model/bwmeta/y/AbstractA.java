/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of key/value attributes, which may nest.
 */
public abstract class AbstractA<T> {

	protected final List<YAttribute> attributes = new ArrayList<YAttribute>();

	public List<YAttribute> getAttributes() {
		return attributes;
	}

	/** The attributes with the given key, in order. */
	public List<YAttribute> getAttributes(String key) {
		List<YAttribute> result = new ArrayList<YAttribute>();
		for (YAttribute attribute : attributes) {
			if (key.equals(attribute.getKey())) {
				result.add(attribute);
			}
		}
		return result;
	}

	/** The first attribute with the given key, or null. */
	public YAttribute getOneAttribute(String key) {
		for (YAttribute attribute : attributes) {
			if (key.equals(attribute.getKey())) {
				return attribute;
			}
		}
		return null;
	}

	/** The value of the first attribute with the given key, or null. */
	public String getOneAttributeSimpleValue(String key) {
		YAttribute attribute = getOneAttribute(key);
		return attribute == null ? null : attribute.getValue();
	}

	@SuppressWarnings("unchecked")
	public T addAttribute(YAttribute attribute) {
		attributes.add(attribute);
		return (T) this;
	}
}
