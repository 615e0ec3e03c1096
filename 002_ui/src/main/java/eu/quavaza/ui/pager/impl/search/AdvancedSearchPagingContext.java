/*
 * Runs an advanced search for one paging context and turns the hits into a page of ElementInfo
 * results with facet counts. performSearch validates the request and builds the query through
 * searchQueryFactory, adding conditions taken from filter_ attributes. It then applies the sort,
 * the paging window, the facet fields and the facet filters before calling the searcher.
 * currentSort and currentSortAscending persist between calls, so repeating a sort can flip its
 * direction. fieldFacetFilters, changed through addFieldFacetFilter and removeFieldFacetFilter,
 * both removes a field from faceting and restricts the query, and getSearchTerms derives highlight
 * words from the same request.
 */
package eu.quavaza.ui.pager.impl.search;

import com.google.common.collect.Sets;

import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.search.AdvancedFieldCondition;
import eu.quavaza.ui.search.AdvancedSearchRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.facet.Facet;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchParserException;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;
import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationLevel;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;
import pl.edu.sybeto.yadda.ui.pager.IHighlightablePagingContext;
import pl.edu.sybeto.yadda.ui.pager.impl.search.AbstractSearchPagingContext;
import pl.edu.sybeto.yadda.ui.pager.impl.search.SearchResultsPage;
import pl.edu.sybeto.yadda.ui.search.FieldCondition;
import pl.edu.sybeto.yadda.ui.search.ISearchQueryFactory;
import pl.edu.sybeto.yadda.ui.search.LuceneQueryContainer;
import pl.edu.sybeto.yadda.ui.search.SearchRequest;
import pl.edu.sybeto.yadda.ui.search.sort.SortType;

public class AdvancedSearchPagingContext extends AbstractSearchPagingContext implements IHighlightablePagingContext {
	public static final Logger log = LoggerFactory.getLogger(AdvancedSearchPagingContext.class);

	/**
	 * Fields requested as facets on every search, minus any that currently has a facet filter.
	 */
	private final static String[] FACET_FIELDS = new String[] { "publishedYear", "authorCoauthorNormalized", "journalName", "level", "language" };
	
	/**
	 * Condition fields whose values are never offered as highlight terms.
	 */
	private static final Set <String> nonHighlightableFields = Sets.newHashSet(new String[]{
			"language",
			"license",
			"contentLicense",
			"contentAvailable",
	});
	
	protected ISearchQueryFactory searchQueryFactory;
	protected ISearchFacade searcher;

	private NotificationService notificationService;

	protected SearchRequestValidator searchRequestValidator = new SearchRequestValidator();

	protected Map <String, Object> searchParams = new HashMap<String, Object>(); 

	/**
	 * Maps a facet field name to its selected value; each entry becomes a FieldCriterion on the
	 * next search.
	 */
	private Map<String, String> fieldFacetFilters = new HashMap<String, String>();

	/**
	 * Sort key used by the last search; it is null until the first one, which makes that search
	 * take its direction from sortAscending.
	 */
	private String currentSort;
	private boolean currentSortAscending;
	private String defaultSort;
	private List<String> limitOptions;

	@Override
	public Set<String> getSearchTerms() {
		Set <String> terms = new HashSet <String> ();
		for (FieldCondition c : searchRequest.getFields()){
			// Only equality conditions contribute; words are lowercased and trimmed and the set
			// drops duplicates, so Sea and sea count once.
			if ("eq".equals(c.getOperator())){
				if (!nonHighlightableFields.contains(c.getFieldName())){
					for (String word : smartSplit(c.getValueDescription())){
						terms.add(word.toLowerCase().trim());						
					}
				}
			}
		}
		return terms;
	}

	// splits on whitespace, keeping double-quoted phrases together
	protected static List<String> smartSplit(String input) {
		List <String> terms = new LinkedList<String>();

		String last = ""; 
		boolean wasQuotation=false;
		// Each double quote ends the current word and toggles quoted mode, in which whitespace is
		// kept; the quote marks themselves are dropped. For example, a "b c" d gives a, b c, d,
		// and ab"cd" gives ab, cd; an unclosed quote keeps the rest of the input as one term.
		for (char c : input.toCharArray()){
			if (c == '"'){
				if (!StringUtils.isEmpty(last)){
					terms.add(last);
				}
				last = ""; 
				if (wasQuotation){
					wasQuotation = false;
				}else{
					wasQuotation = true;
				}
			}else if (Character.isWhitespace(c) && !wasQuotation){
				if (!StringUtils.isEmpty(last)){
					terms.add(last);
				}
				last = ""; 
			}else{
				last = last + c;
			}
		}		
		// Flushes the last word, since the input need not end in whitespace or a quote.
		if (!StringUtils.isEmpty(last)){
			terms.add(last);
		}
		return terms;
	}

	/**
	 * Turns each request attribute named filter_<field>_#_<value> into an "eq" condition, and
	 * rebuilds limits on each call. The name is split on the whole separator "_#_", so a value
	 * may hold '_' or '#'. For example, filter_language_#_en gives the condition language = en
	 * and the limit "language_#_en".
	 */
	private List<FieldCondition> buildAdditionalConditions() {
		List<FieldCondition> additionalConditions = new LinkedList<FieldCondition>();
		
		// Reassigns the inherited limits field, so limits reflect only this call's filter
		// attributes.
		limits = new ArrayList <String>();
		for (Map.Entry <String, String> attr : getAttributes().entrySet()){
			if ( attr.getKey().startsWith("filter_") ){
				String tmp = attr.getKey().substring("filter_".length());
				String[] filterStuff = StringUtils.splitByWholeSeparator(tmp, "_#_");
				// A name without a value (no "_#_", or nothing after it) filters nothing.
				if (filterStuff.length < 2) {
					continue;
				}
				additionalConditions.add(new FieldCondition(filterStuff[0], filterStuff[1], "eq"));
				// The limit keeps the whole text after filter_, while the condition uses only the
				// first two pieces: filter_a_#_b_#_c gives the condition a = b and the limit
				// a_#_b_#_c.
				limits.add(tmp);
			}
		}
		return additionalConditions;
	}

	public void addFieldFacetFilter(String field, String value) {
		this.fieldFacetFilters.put(field, value);
	}
	
	public void removeFieldFacetFilter(String field) {
		this.fieldFacetFilters.remove(field);
	}
	
	@Override
	protected SearchResultsPage performSearch() {
		QuavazaSearchResultsPage resultPage;

		// Both checks must pass: the validator flags empty rows, and a request with no fields is
		// reported as too general instead of being searched.
		if (searchRequestValidator.validate(searchRequest) && !searchRequest.getFields().isEmpty()) {
			List<FieldCondition> additionalConditions = buildAdditionalConditions();
			LuceneQueryContainer queryContainer = searchQueryFactory.build(searchRequest,additionalConditions);
			ResultsFormat format = queryContainer.getResultsFormat();

			format = (format.getFieldRequests().size() == 0) ? null : format;

			SearchQuery query = queryContainer.getSearchQuery();
			try {
				String orderType = getAttribute("order");
				if (StringUtils.isBlank(orderType)|| sortConfig.get(orderType)==null) {
					orderType = defaultSort;
				}
				
				// Repeating the last sort lets order_ascending change the direction, or keeps the
				// previous direction when that attribute is absent; a new sort resets to its entry
				// in sortAscending. For example, order=date on a first search takes
				// sortAscending.get("date"), and a later order=date with order_ascending=false
				// makes it descending.
				if (StringUtils.isNotBlank(currentSort) && currentSort.equals(orderType)) {
					String orderAscending = getAttribute("order_ascending");
					if (StringUtils.isNotBlank(orderAscending)) {
						currentSortAscending = Boolean.valueOf(orderAscending);
					}
				} else {
					// Unboxing the map value means each sort key reached here needs an entry in
					// sortAscending; a missing one throws and is wrapped by the final catch as a
					// SystemException.
					currentSortAscending = sortAscending.get(orderType);
				}
				
				currentSort = orderType;
				SortType sortType = sortConfig.get(orderType);

				// clear existing orders before applying the selected sort
				query.getOrders().clear();
				sortType.addOrdersToQuery(query, currentSortAscending);

				// The window starts at page number times page size: page 2 with 20 items per page
				// asks for results 40 to 59.
				query.setFirst(currentPageNumber * getItemsPerPage());
				query.setSize(getItemsPerPage());
				
				Facet facet = new Facet();
				// A field with an active facet filter is left out of faceting, so its counts are
				// not requested while a value is fixed for it.
				for (String facetField : FACET_FIELDS){
					if (!fieldFacetFilters.containsKey(facetField)) {
						facet.addFieldFacet(facetField);						
					}
				}
				
				query.setFacet(facet);
				
				for (Map.Entry<String, String> entry : fieldFacetFilters.entrySet()) {
					query.addCriterion(new FieldCriterion(entry.getKey(), entry.getValue()));
				}
				
				SearchResults results = searcher.search(queryContainer.getIndexNames(), query, format, new AdditionalSearchParameter[] {});

				this.totalResults = results.getCount();

				List<SearchResult> resultList = results.getResults();

				// An empty result still yields a normal page; only a warning is published.
				if (resultList.isEmpty()) {
					notificationService.publishLocalizedNotification(NotificationLevel.WARN, "msg.search.result.empty", new Object[] {});
				}

				List<ElementInfo> infos = new ArrayList<ElementInfo>();
				// Objects that are not ElementInfo are dropped, so the page can hold fewer items
				// than resultList.
				for (ObjectInfo info : infoService.extractSearchResults(resultList, ElementInfoFieldData.ALL_FIELDS, query)) {
					if (info instanceof ElementInfo) {
						infos.add((ElementInfo) info);
					}
				}
				
				resultPage = new QuavazaSearchResultsPage(infos);
				resultPage.setFacetResult(results.getFacetResult());
				resultPage.setResultList(resultList);
			} catch (ServiceException e) {
				log.debug("Error occured during performing search", e);
				Throwable cause = e.getCause();
				String errorMsg;
				if (cause instanceof SearchParserException){
					errorMsg = QuavaZaMessageConstants.SEARCH_ERROR_QUERY_TOO_GENERAL;
				}else{
					errorMsg = QuavaZaMessageConstants.SEARCH_ERROR_SERVICE_UNAVAILABLE;
				}
				this.totalResults = 0;
				resultPage = new QuavazaSearchResultsPage(errorMsg);
				notificationService.publishLocalizedNotification(NotificationLevel.ERROR, errorMsg, new Object[] {});
			} catch (Exception e) {
				log.debug("Error occured during performing search", e);
				throw new SystemException("search", "Exception when searching", e);
			}
		} else {
			this.totalResults = 0;
			resultPage = new QuavazaSearchResultsPage(QuavaZaMessageConstants.SEARCH_ERROR_QUERY_TOO_GENERAL);
			notificationService.publishLocalizedNotification(NotificationLevel.WARN, QuavaZaMessageConstants.SEARCH_ERROR_QUERY_TOO_GENERAL, new Object[] {});
		}
		return resultPage;
	}

	public void setSearchQueryFactory(ISearchQueryFactory searchQueryFactory) {
		this.searchQueryFactory = searchQueryFactory;
	}

	public void setSearcher(ISearchFacade searcher) {
		this.searcher = searcher;
	}

	public String getCurrentSort() {
		return currentSort;
	}

	public void setDefaultSort(String defaultSort) {
		this.defaultSort = defaultSort;
	}

	public String getDefaultSort() {
		return defaultSort;
	}


	public boolean isCurrentSortAscending() {
		return currentSortAscending;
	}

	public void setCurrentSortAscending(boolean currentSortAscending) {
		this.currentSortAscending = currentSortAscending;
	}

	public SearchRequest getSearchRequest() {
		return searchRequest;
	}

	@Override
	public String getPageableRecordLink(int index) {
		return "";
	}

	public List<String> getLimitOptions() {
		return limitOptions;
	}

	public void setLimitOptions(List<String> limitOptions) {
		this.limitOptions = limitOptions;
	}

	private Map<String, Boolean> sortAscending;
	
	public Map<String, Boolean> getSortAscending() {
		return sortAscending;
	}

	public void setSortAscending(Map<String, Boolean> sortAscending) {
		this.sortAscending = sortAscending;
	}

	/**
	 * Checks each row of an AdvancedSearchRequest and marks every empty one invalid with the key
	 * cannot.be.empty, rather than stopping at the first; the cast requires that request type.
	 */
	static class SearchRequestValidator {

		public boolean validate(SearchRequest searchRequest) {
			boolean isValid = true;
			AdvancedSearchRequest req = (AdvancedSearchRequest) searchRequest;
			for (Map.Entry<String, AdvancedFieldCondition> entry : req.getFieldsHierarchy().entrySet()) {
				// A lone row keyed "1" with no sub-conditions is exempt, so a form holding one
				// untouched row is not marked invalid here.
				if ("1".equals(entry.getKey()) && req.getFieldsHierarchy().size() == 1 && entry.getValue().getSubConditions().isEmpty()) {
					continue;
				}
				if (!StringUtils.isEmpty(entry.getValue().getValue()))
					continue;
				entry.getValue().setValid(false);
				entry.getValue().addValidationKey("cannot.be.empty");
				isValid = false;
			}
			return isValid;
		}
	}

	public Map<String, String> getFieldFacetFilters() {
		return fieldFacetFilters;
	}

	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}
}
