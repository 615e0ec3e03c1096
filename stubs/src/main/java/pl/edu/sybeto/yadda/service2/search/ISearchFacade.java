/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.search;

import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * The search index service. A null format returns every stored field of each hit.
 */
public interface ISearchFacade {

	SearchResults search(String indexName, SearchQuery query, ResultsFormat format, AdditionalSearchParameter[] parameters)
			throws ServiceException;

	SearchResults search(List<String> indexNames, SearchQuery query, ResultsFormat format, AdditionalSearchParameter[] parameters)
			throws ServiceException;
}
