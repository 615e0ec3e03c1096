/*
 * Stands in for the relation index service inside the hierarchy UI package, covering the
 * interface's indexing, batching, deletion, lookup, schema and search calls without holding any
 * state or touching an index.
 */
package eu.quavaza.ui.hierarchy;

import eu.quavaza.service.relation.QuavazaRelationService;

import java.util.Collection;

import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexSchema;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;

/**
 * Every method throws UnsupportedOperationException. This type can only fill a slot that needs an
 * QuavazaRelationService; any actual call fails at runtime.
 */
public class QuavazaRelationServiceMock implements QuavazaRelationService {

    public String getServiceId() {
        // Every method uses this same message, so only the stack trace shows which operation was
        // reached.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addDocuments(RelationIndexDocument... documents) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addDocuments(Collection<RelationIndexDocument> documents) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Because starting a batch fails, no batch is ever open, and commit or rollback fail the same
     * way even after a caught begin failure.
     */
    public void beginBatch() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void commitBatch() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void configureIndex(Object... parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The varargs and collection overloads behave alike, so neither form of the arguments changes
     * the outcome.
     */
    public void deleteDocuments(String... documentIdentifiers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deleteDocuments(Collection<String> documentIdentifiers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RelationIndexDocument getDocumentById(String documentId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RelationIndexSchema getIndexSchema() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RelationIndexSearchResult performSearch(RelationIndexQuery query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RelationIndexSearchResult performSearch(RelationIndexQuery query, String token) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void rollbackBatch() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void validateQuery(RelationIndexQuery query) {
        // Valid and invalid queries end in the same exception, so the outcome says nothing about
        // the query.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
