package eu.quavaza.service.relation;

import pl.edu.sybeto.synat.api.services.index.relations.InMemoryRelationIndex;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexSchema;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;

/**
 * The relation service over the relation index.
 */
public class QuavazaRelationServiceImpl implements QuavazaRelationService {

	private InMemoryRelationIndex index;

	@Override
	public void addDocuments(RelationIndexDocument... documents) {
		index.addDocuments(documents);
	}

	@Override
	public RelationIndexDocument getDocumentById(String documentId) {
		return index.getDocumentById(documentId);
	}

	@Override
	public RelationIndexSchema getIndexSchema() {
		return index.getIndexSchema();
	}

	@Override
	public RelationIndexSearchResult performSearch(RelationIndexQuery query) {
		return index.performSearch(query);
	}

	/**
	 * The index answers every query in one page, so no token of a further page is ever handed out;
	 * the query is answered whole.
	 */
	@Override
	public RelationIndexSearchResult performSearch(RelationIndexQuery query, String token) {
		return index.performSearch(query);
	}

	@Override
	public void validateQuery(RelationIndexQuery query) {
		index.validateQuery(query);
	}

	public void setIndex(InMemoryRelationIndex index) {
		this.index = index;
	}
}
