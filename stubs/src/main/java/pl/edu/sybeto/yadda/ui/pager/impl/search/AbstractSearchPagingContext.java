/* Stand-in for the maker's library (not available): only what the project's files use, and what
   the paging host and the results view read. */
package pl.edu.sybeto.yadda.ui.pager.impl.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.ui.collections.CollectionInfoService;
import pl.edu.sybeto.yadda.ui.pager.IPagingContext;
import pl.edu.sybeto.yadda.ui.search.SearchRequest;
import pl.edu.sybeto.yadda.ui.search.sort.SortType;

/**
 * Paging of search results: a subclass runs the search of the current page (page numbers start
 * at 0); the page size is the attribute "limit", otherwise 10. The view gets the page, the
 * number of hits and pages, the sorts, the active filters ("limits"), the renderer of each level
 * and the length abstracts are cut to.
 */
public abstract class AbstractSearchPagingContext implements IPagingContext<List<ElementInfo>> {

	public static final int DEFAULT_ITEMS_PER_PAGE = 10;

	protected SearchRequest searchRequest;
	protected List<String> limits = new ArrayList<String>();
	protected Map<String, SortType> sortConfig;
	protected int currentPageNumber;
	protected int totalResults;
	protected InfoService infoService;

	private ConfigurationService configurationService;
	private String view;
	private Map<String, String> elementRenderers;
	private int abstractLength;
	private CollectionInfoService collectionInfoService;
	private Map<String, String> attributes = new HashMap<String, String>();
	private SearchResultsPage page;

	protected abstract SearchResultsPage performSearch();

	public abstract String getPageableRecordLink(int index);

	@Override
	public void refresh() {
		page = performSearch();
	}

	@Override
	public List<ElementInfo> getPageContent() {
		return page == null ? null : page.getItems();
	}

	public SearchResultsPage getPage() {
		return page;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	@Override
	public int getItemsPerPage() {
		int limit = NumberUtils.toInt(getAttribute("limit"));
		return limit > 0 ? limit : DEFAULT_ITEMS_PER_PAGE;
	}

	public int getCurrentPageNumber() {
		return currentPageNumber;
	}

	@Override
	public void setCurrentPageNumber(int currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}

	@Override
	public int getTotalResults() {
		return totalResults;
	}

	public int getPageCount() {
		return (totalResults + getItemsPerPage() - 1) / getItemsPerPage();
	}

	public List<String> getLimits() {
		return limits;
	}

	public Map<String, SortType> getSortConfig() {
		return sortConfig;
	}

	public void setSortConfig(Map<String, SortType> sortConfig) {
		this.sortConfig = sortConfig;
	}

	public void setSearchRequest(SearchRequest searchRequest) {
		this.searchRequest = searchRequest;
	}

	public void setInfoService(InfoService infoService) {
		this.infoService = infoService;
	}

	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	@Override
	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public Map<String, String> getElementRenderers() {
		return elementRenderers;
	}

	public void setElementRenderers(Map<String, String> elementRenderers) {
		this.elementRenderers = elementRenderers;
	}

	public int getAbstractLength() {
		return abstractLength;
	}

	public void setAbstractLength(int abstractLength) {
		this.abstractLength = abstractLength;
	}

	public void setCollectionInfoService(CollectionInfoService collectionInfoService) {
		this.collectionInfoService = collectionInfoService;
	}
}
