/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.paging;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * A service that gives its results page by page.
 */
public interface PagingService<T> {

	/** Chooses a page. */
	interface PageSelector {
	}

	int countAllValues(Token token) throws CountingNotSupportedException, ServiceException;

	PagingResponse<T> currentPage(Token token) throws ServiceException;

	PagingResponse<T> fetchPage(Token token, PageSelector selector) throws ServiceException;

	boolean hasNextPage(Token token) throws ServiceException;

	boolean hasPreviousPage(Token token) throws ServiceException;

	PagingResponse<T> nextPage(Token token) throws ServiceException;

	PagingResponse<T> previousPage(Token token) throws ServiceException;
}
