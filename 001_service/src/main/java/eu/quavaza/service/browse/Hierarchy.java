/*
 * Maps each browsable hierarchy to its hierarchy id in the relation index, which is read through
 * getName. For example, JOURNAL gives "Journal".
 */
package eu.quavaza.service.browse;

import eu.quavaza.service.relation.QuavazaRelationConstants;

/**
 * Hierarchies of the relation index.
 */
public enum Hierarchy {
	JOURNAL(QuavazaRelationConstants.HIERARCHY_JOURNAL),
	MBOOK_ARTICLE(QuavazaRelationConstants.HIERARCHY_MBOOK_ARTICLE),
	MBOOK_BOOK(QuavazaRelationConstants.HIERARCHY_MBOOK_BOOK),
	MSC_ARTICLE(QuavazaRelationConstants.HIERARCHY_MSC_ARTICLE);

	private final String name;

	private Hierarchy(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
