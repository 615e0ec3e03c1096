/*
 * Adds the facets and the raw hits to the results page beside the element list passed to the
 * superclass; both start null under either constructor and are filled afterwards through the
 * setters.
 */
package eu.quavaza.ui.pager.impl.search;

import java.util.List;

import pl.edu.sybeto.ceon.search.model.searching.FacetResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.ui.pager.impl.search.SearchResultsPage;

/**
 * A page of search results with the index's facets and raw hits beside the rendered elements.
 */
public class QuavazaSearchResultsPage extends SearchResultsPage {

	private FacetResult facetResult;
	private List<SearchResult> resultList;

	public QuavazaSearchResultsPage(List<ElementInfo> items) {
		super(items);
	}

	/**
	 * Error page: facetResult and resultList stay null unless set, so readers must handle null.
	 */
	public QuavazaSearchResultsPage(String errorMessageKey) {
		super(errorMessageKey);
	}

	public FacetResult getFacetResult() {
		return facetResult;
	}

	public void setFacetResult(FacetResult facetResult) {
		this.facetResult = facetResult;
	}

	public List<SearchResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<SearchResult> resultList) {
		this.resultList = resultList;
	}
}
