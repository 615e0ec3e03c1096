package eu.quavaza.service.relation;

import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexSchema;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;

/**
 * The relation index: documents (journals, volumes, issues, books, articles, MSC categories) and
 * their places in the hierarchies.
 */
public interface QuavazaRelationService {

	void addDocuments(RelationIndexDocument... documents);

	/**
	 * The document, or null when there is none of that id.
	 */
	RelationIndexDocument getDocumentById(String documentId);

	RelationIndexSchema getIndexSchema();

	RelationIndexSearchResult performSearch(RelationIndexQuery query);

	RelationIndexSearchResult performSearch(RelationIndexQuery query, String token);

	void validateQuery(RelationIndexQuery query);
}
