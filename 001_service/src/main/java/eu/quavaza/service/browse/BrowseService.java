package eu.quavaza.service.browse;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Browsing of the relation index: documents by id, children of a document, and the documents of a
 * level page by page.
 */
public interface BrowseService {

	/**
	 * The document, or null when there is none of that id.
	 */
	PublicationDocument getDocumentById(String id);

	/**
	 * The children of the parent on the level, ordered by the attribute.
	 */
	List<RelationIndexSearchResultItem> findAllChildren(String parentId, HierarchyLevel level, Attribute orderBy);

	/**
	 * The children of the parent on any level, ordered by the attribute.
	 */
	List<RelationIndexSearchResultItem> findAllChildren(String parentId, Attribute orderBy);

	/**
	 * At most count documents of the level (under the parent when parentId is not null) whose name
	 * starts with prefix, in any case (all when prefix is empty), ordered by name, from the
	 * zero-based position first; the total count is that of all such documents.
	 */
	RelationIndexSearchResult findByFirstLetter(String prefix, HierarchyLevel level, String parentId, int first, int count);
}
