/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.paging;

/**
 * One page of a paged result set.
 */
public class PagingResponse<T> {
}
