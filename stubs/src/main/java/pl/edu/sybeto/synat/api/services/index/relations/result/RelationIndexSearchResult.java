/* Stand-in for the maker's library (not available): one page of the documents a query found. */
package pl.edu.sybeto.synat.api.services.index.relations.result;

import java.util.List;

public class RelationIndexSearchResult {

	private final List<RelationIndexSearchResultItem> items;

	private final int totalCount;

	public RelationIndexSearchResult(List<RelationIndexSearchResultItem> items, int totalCount) {
		this.items = items;
		this.totalCount = totalCount;
	}

	public List<RelationIndexSearchResultItem> getItems() {
		return items;
	}

	/**
	 * How many documents the query found in all.
	 */
	public int getTotalCount() {
		return totalCount;
	}
}
