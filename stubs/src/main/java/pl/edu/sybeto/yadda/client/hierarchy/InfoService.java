/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.hierarchy;

import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Tells what is known of elements: by id, or for the hits of a search.
 */
public interface InfoService {

	/** The info of the element with the fields asked; null when there is no such element. */
	ObjectInfo extractInfo(String extId, ElementInfoFieldData[] fields, String hierarchy) throws ServiceException;

	/** The element info of the element, as {@link #extractInfo} gives it. */
	ElementInfo extractElementInfo(String extId, ElementInfoFieldData[] fields, String hierarchy) throws ServiceException;

	/** The info of each hit, in order. */
	List<ObjectInfo> extractSearchResults(List<SearchResult> results, ElementInfoFieldData[] fields, SearchQuery query)
			throws ServiceException;
}
