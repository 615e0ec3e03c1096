package eu.quavaza.ui.dao.impl;

import java.util.LinkedList;
import java.util.List;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityResult;

/**
 * Mocks the YADDA InfoService.
 *
 * To cut it simple, the mock extracts NOTHING!
 */
public class MockInfoService implements InfoService{

    /**
     * A new list is built on each call, so callers may add to the result without affecting later
     * calls.
     */
    public List<ObjectInfo> extractSearchResults(List<SearchResult> srpage, ElementInfoFieldData[] flds, SearchQuery squery) throws ServiceException {
        return new LinkedList<ObjectInfo>();
    }

    public List<ObjectInfo> extractSearchResults(List<SearchResult> srpage, ElementInfoFieldData[] flds) throws ServiceException {
        return new LinkedList<ObjectInfo>();
    }

    public List<ObjectInfo> extractSimilarityResults(List<SimilarityResult> srpage, ElementInfoFieldData[] flds) throws ServiceException {
        return new LinkedList<ObjectInfo>();
    }


    /**
     * Returns null, not an empty list, unlike the extract methods above.
     */
    public List<ObjectInfo> updateInfos(List<? extends ObjectInfo> ifos, ElementInfoFieldData[] flds) throws ServiceException {
        return null;
    }

    public List<ObjectInfo> extractInfos(List<String> extIds, ElementInfoFieldData[] flds, String hierarchy) throws ServiceException {
        return new LinkedList<ObjectInfo>();
    }

    /**
     * Null here means no info is available for the given id, whatever the id or hierarchy.
     */
    public ObjectInfo extractInfo(String extId, ElementInfoFieldData[] flds, String hierarchy) throws ServiceException {
        return null;
    }

    public ElementInfo extractElementInfo(String extId, ElementInfoFieldData[] flds, String hierarchy) throws ServiceException {
        return null;
    }
}
