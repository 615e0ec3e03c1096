/*
 * Closed set of relation index document attributes, each wrapping the QuavazaRelationConstants
 * name that getName returns; BrowseService takes one to order children.
 */
package eu.quavaza.service.browse;

import eu.quavaza.service.relation.QuavazaRelationConstants;

/**
 * Attributes of relation index documents.
 */
public enum Attribute {
	NAME(QuavazaRelationConstants.ATTRIBUTE_NAME),
	PAGES(QuavazaRelationConstants.ATTRIBUTE_PAGES),
	JOURNAL_ID(QuavazaRelationConstants.ATTRIBUTE_JOURNAL_ID);

	private final String name;

	private Attribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
