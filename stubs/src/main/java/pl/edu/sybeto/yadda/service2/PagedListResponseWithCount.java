/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

import java.util.List;

/**
 * One page of a service's answer.
 */
public class PagedListResponseWithCount<T> {

	private final List<T> page;

	public PagedListResponseWithCount(List<T> page) {
		this.page = page;
	}

	/**
	 * The results of the page (a list the caller may change), or null.
	 */
	public List<T> getPage() {
		return page;
	}
}
