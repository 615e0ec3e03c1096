/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A person or institution that contributed to an element in a role (author, editor, publisher...).
 */
public class YContributor extends AbstractA<YContributor> {

	private final String role;
	private final boolean institution;
	private final List<YName> names = new ArrayList<YName>();
	private final List<String> affiliationRefs = new ArrayList<String>();

	public YContributor(String role, boolean institution) {
		this.role = role;
		this.institution = institution;
	}

	public String getRole() {
		return role;
	}

	public boolean isInstitution() {
		return institution;
	}

	public YContributor addName(YName name) {
		names.add(name);
		return this;
	}

	/** The first name, or null. */
	public YName getOneName() {
		return names.isEmpty() ? null : names.get(0);
	}

	/** The first name of the given type, or null. */
	public YName getOneName(String type) {
		for (YName name : names) {
			if (type.equals(name.getType())) {
				return name;
			}
		}
		return null;
	}

	public List<String> getAffiliationRefs() {
		return affiliationRefs;
	}

	public YContributor addAffiliationRef(String ref) {
		affiliationRefs.add(ref);
		return this;
	}

	@Override
	public String toString() {
		return role + ":" + (names.isEmpty() ? "" : names.get(0).getText());
	}
}
