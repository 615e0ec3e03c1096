/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.common.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results and the count the service gives with it.
 */
public class PaginationResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<T> results;

	private final int totalCount;

	public PaginationResult(List<T> results, int totalCount) {
		this.results = results;
		this.totalCount = totalCount;
	}

	public List<T> getResults() {
		return results;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
