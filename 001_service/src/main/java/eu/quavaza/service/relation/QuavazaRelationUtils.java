/*
 * Static helpers for reading document attributes and running relation-index searches.
 */
package eu.quavaza.service.relation;

import java.util.List;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

public final class QuavazaRelationUtils {

	private QuavazaRelationUtils() {
	}

	/**
	 * The value of the document's attribute, or null when it has none.
	 */
	public static String getAttribute(PublicationDocument document, String name) {
		// A missing attribute gives null here, and null is also the result.
		Sortable<String> attribute = document.getAttributes().get(name);
		return attribute == null ? null : attribute.getValue();
	}

	public static List<RelationIndexSearchResultItem> performSearchAll(QuavazaRelationService service, RelationIndexQuery query) {
		// The items of a single performSearch call are returned, and no further page is requested
		// by token.
		return service.performSearch(query).getItems();
	}
}
