/* Stand-in for the maker's library (not available): orders documents by the sort key of an attribute. */
package pl.edu.sybeto.synat.api.services.index.relations.query.order;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;

/**
 * Ascending by the attribute's sort key; documents without the attribute come last.
 */
public class ByAttribute extends RelationOrder {

	private final String attribute;

	public ByAttribute(String attribute) {
		this.attribute = attribute;
	}

	public int compare(PublicationDocument first, PublicationDocument second) {
		Sortable<String> a = first.getAttributes().get(attribute);
		Sortable<String> b = second.getAttributes().get(attribute);
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? 1 : -1);
		}
		return a.compareTo(b);
	}
}
