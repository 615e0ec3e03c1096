package eu.quavaza.service.client.msc;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * The MSC categories.
 */
public interface MscHierarchy {

	/**
	 * The top-level categories (e.g. 11-XX), ordered by name.
	 */
	List<RelationIndexSearchResultItem> getTopLevelItems();

	/**
	 * The category of the code, or null when there is none.
	 */
	MscCategory getByCode(String code);
}
