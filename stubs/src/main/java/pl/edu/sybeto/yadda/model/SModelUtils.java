/* Stand-in for the maker's library (not available): only what the project's files use, and the
   writing of a contributor that the search index stand-in uses. */
package pl.edu.sybeto.yadda.model;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.search.model.SElementContributor;

/**
 * A contributor in one index field value: role, name, first name, last name, joined by '|'; a
 * '|' or '\' inside a part is escaped with '\'; an empty part is null.
 */
public final class SModelUtils {

	private SModelUtils() {
	}

	public static String serializeElementContributor(SElementContributor contributor) {
		String[] parts = { contributor.getRole(), contributor.getName(), contributor.getFirstName(), contributor.getLastName() };
		StringBuilder serialized = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				serialized.append('|');
			}
			if (parts[i] != null) {
				serialized.append(parts[i].replace("\\", "\\\\").replace("|", "\\|"));
			}
		}
		return serialized.toString();
	}

	public static SElementContributor deserializeElementContributor(String serialized) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < serialized.length(); i++) {
			char c = serialized.charAt(i);
			if (c == '\\' && i + 1 < serialized.length()) {
				part.append(serialized.charAt(++i));
			} else if (c == '|') {
				parts.add(part.length() == 0 ? null : part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.length() == 0 ? null : part.toString());
		while (parts.size() < 4) {
			parts.add(null);
		}
		return new SElementContributor(parts.get(0), parts.get(1), parts.get(2), parts.get(3));
	}
}
