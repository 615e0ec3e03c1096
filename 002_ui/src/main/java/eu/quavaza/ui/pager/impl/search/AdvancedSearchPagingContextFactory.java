/*
 * Builds a fresh AdvancedSearchPagingContext for each paging request from settings injected once
 * into the factory. buildPagingContext decodes the query string into a SearchRequest with
 * searchRequestCodec and hands each service and sort setting to the new context. Because every
 * call gets a new context, per-search state such as the current sort and the facet filters never
 * carries over between calls. Setters marked @Required are checked by Spring when its
 * required-annotation processor is active.
 */
package eu.quavaza.ui.pager.impl.search;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.ui.collections.CollectionInfoService;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;
import pl.edu.sybeto.yadda.ui.pager.IPagingContext;
import pl.edu.sybeto.yadda.ui.pager.IPagingContextFactory;
import pl.edu.sybeto.yadda.ui.pager.config.PagingContextInfo;
import pl.edu.sybeto.yadda.ui.search.ISearchQueryFactory;
import pl.edu.sybeto.yadda.ui.search.ISearchRequestCodec;
import pl.edu.sybeto.yadda.ui.search.SearchRequest;
import pl.edu.sybeto.yadda.ui.search.sort.SortType;

public class AdvancedSearchPagingContextFactory implements IPagingContextFactory<List<ElementInfo>, IPagingContext<List<ElementInfo>>> {

	/**
	 * Returned by getType and not passed on to the contexts.
	 */
	private String type;
	private String view;
	private ISearchFacade searcher;
	private ISearchQueryFactory searchQueryFactory;
	private ISearchRequestCodec searchRequestCodec;
	private ConfigurationService configurationService;
	private InfoService infoService;
	private Map<String, String> elementRenderers;
	private int abstractLength;
	private Map<String, SortType> sortConfig;
	private Map<String, Boolean> sortAscending;
	/**
	 * Sort key used when a request's order attribute is blank or unknown; it needs entries in both
	 * sortConfig and sortAscending.
	 */
	private String defaultSort;
	/**
	 * Initial direction for a new context; its first search replaces it with the sortAscending
	 * entry for the chosen sort, because currentSort starts null.
	 */
	private boolean currentSortAscending;
	private List<String> limitOptions;
	private CollectionInfoService collectionInfoService;

	private NotificationService notificationService;

	@Override
	public IPagingContext<List<ElementInfo>> buildPagingContext(String query, PagingContextInfo info) {
		AdvancedSearchPagingContext context = new AdvancedSearchPagingContext();

		// The query string is decoded before any setter runs; performSearch later casts the
		// request to AdvancedSearchRequest, so the codec must produce that type for validation to
		// work.
		SearchRequest request = searchRequestCodec.decodeRequest(query);
		context.setConfigurationService(configurationService);
		context.setSearchQueryFactory(searchQueryFactory);
		context.setSearchRequest(request);
		context.setSearcher(searcher);
		context.setView(view);
		context.setInfoService(infoService);
		context.setElementRenderers(elementRenderers);
		context.setAbstractLength(abstractLength);
		context.setSortConfig(sortConfig);
		context.setDefaultSort(defaultSort);
		context.setCurrentSortAscending(currentSortAscending);
		context.setLimitOptions(limitOptions);
		context.setCollectionInfoService(collectionInfoService);
		// sortAscending and limitOptions are handed over by reference, since the context's setters
		// only assign them, so every context shares the factory's instances.
		context.setSortAscending(sortAscending);
		context.setNotificationService(notificationService);

		return context;
	}

	public String getType() {
		return type;
	}

	@Required
	public void setType(String type) {
		this.type = type;
	}

	@Required
	public void setView(String view) {
		this.view = view;
	}

	@Required
	public void setSearcher(ISearchFacade searcher) {
		this.searcher = searcher;
	}

	@Required
	public void setSearchQueryFactory(ISearchQueryFactory searchQueryFactory) {
		this.searchQueryFactory = searchQueryFactory;
	}

	@Required
	public void setSearchRequestCodec(ISearchRequestCodec searchRequestCodec) {
		this.searchRequestCodec = searchRequestCodec;
	}

	@Required
	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	@Required
	public void setInfoService(InfoService infoService) {
		this.infoService = infoService;
	}

	@Required
	public void setElementRenderers(Map<String, String> elementRenderers) {
		this.elementRenderers = elementRenderers;
	}

	public void setAbstractLength(int abstractLength) {
		this.abstractLength = abstractLength;
	}

	@Required
	public void setSortConfig(Map<String, SortType> sortConfig) {
		this.sortConfig = sortConfig;
	}

	public void setDefaultSort(String defaultSort) {
		this.defaultSort = defaultSort;
	}

	public void setCurrentSortAscending(boolean currentSortAscending) {
		this.currentSortAscending = currentSortAscending;
	}
	
	public void setLimitOptions(List<String> limitOptions) {
		this.limitOptions = limitOptions;
	}
	
	public void setCollectionInfoService(CollectionInfoService collectionInfoService) {
		this.collectionInfoService = collectionInfoService;
	}
	
	public void setSortAscending(Map<String, Boolean> sortAscending) {
		this.sortAscending = sortAscending;
	}
	
	@Required
	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}
}
