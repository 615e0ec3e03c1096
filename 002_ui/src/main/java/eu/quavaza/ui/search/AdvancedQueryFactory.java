/*
 * Turns an advanced search request into a LuceneQueryContainer. build looks up the scheme named in
 * the request and has getSearchCriterions fill a SearchQuery. It then adds the sort order, the
 * full-text criteria and filter ids, and a results format made from the scheme's requested fields.
 * Each form condition goes to its field's preprocessor if the scheme has one, otherwise to
 * processEquals, processNotEquals or processInequality by its operator string. Nested
 * subconditions pass through preprocessSubCriterion, which calls those same methods again, so
 * trees of any depth become nested BooleanCriterion objects. CriterionQueryAdapter lets the same
 * methods write either into the query itself or into a BooleanCriterion.
 */
package eu.quavaza.ui.search;

import eu.quavaza.service.search.QuavazaSearchUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;
import pl.edu.sybeto.ceon.search.model.searching.FieldRequest;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.yadda.service2.filter.ContentLicenseCriterionSearchFilter;
import pl.edu.sybeto.yadda.service2.filter.ContentLicenseFlagSearchFilter;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.collections.ICollectionManager;
import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.search.FieldCondition;
import pl.edu.sybeto.yadda.ui.search.IFieldPreprocessor;
import pl.edu.sybeto.yadda.ui.search.ISearchQueryFactory;
import pl.edu.sybeto.yadda.ui.search.LuceneQueryContainer;
import pl.edu.sybeto.yadda.ui.search.SearchRequest;
import pl.edu.sybeto.yadda.ui.search.SearchScheme;
import pl.edu.sybeto.yadda.ui.utils.LuceneUtils;

public class AdvancedQueryFactory implements ISearchQueryFactory {

	protected final static Logger log = LoggerFactory.getLogger(AdvancedQueryFactory.class);
	private ConfigurationService configurationService;
	protected ICollectionManager collectionManager;
	protected Map<String, SearchScheme> searchSchemes;
	/**
	 * Matters only together with the request's "fulltextOnly" property in build; stays false
	 * unless set.
	 */
	private boolean securityEnabled;


	public AdvancedQueryFactory() {}
	
	@Override
	public LuceneQueryContainer build(SearchRequest request, List<FieldCondition> additionalConditions) {

		// Callers must pass an AdvancedSearchRequest; any other type fails here with
		// ClassCastException before any work is done.
		AdvancedSearchRequest advancedRequest = (AdvancedSearchRequest) request;

		// The scheme is chosen by the name in the request; an unknown name is an
		// IllegalStateException rather than an empty query.
		SearchScheme scheme = searchSchemes.get(request.getSearchScheme());
		if (scheme == null)
			throw new IllegalStateException("Scheme " + request.getSearchScheme() + " not found");
		
		// true asks getSearchCriterions to append the scheme's own additional criteria at the end.
		SearchQuery searchQuery = getSearchCriterions(scheme, true , advancedRequest, additionalConditions, new SearchQuery());
		

		if (advancedRequest.getOrderField() != null) {
			// getSortByFieldName maps only "article" to "defName"; any other order field gives an
			// empty field name.
			searchQuery.addOrder(new Order( getSortByFieldName(advancedRequest.getOrderField()), advancedRequest.isOrderAscending()));
		}
		
		List<String> filters = new LinkedList<String>();
		
		// Only the presence of "fulltextOnly" is checked, not its value, and it has effect only
		// with security enabled: it adds the license-criterion filter id and requires
		// contentAvailable to be true.
		if ((request.getProperty("fulltextOnly") != null) && (this.securityEnabled == true)) {
			filters.add(ContentLicenseCriterionSearchFilter.FILTER_ID);
			searchQuery.addCriterion(new FieldCriterion("contentAvailable", "true"));
		}
		
		if (request instanceof AdvancedSearchRequest) {
			// Again a null check only, so any non-null value restricts hits to
			// remoteContentAvailable true, whatever security setting is in force.
			if (advancedRequest.getOnlyWithAccessibleFulltext() != null) {
				searchQuery.addCriterion(new FieldCriterion("remoteContentAvailable", "true"));
			}
		}
		
		log.info("search query: {}", searchQuery);

		List<FieldRequest> fieldRequests = new LinkedList<FieldRequest>();
		// Each requested field and its Boolean flag becomes one FieldRequest, in the iteration
		// order of the scheme's map.
		for (Map.Entry<String, Boolean> requestedField : scheme.getRequestedFields().entrySet()) {
			fieldRequests.add(new FieldRequest(requestedField.getKey(),requestedField.getValue()));
		}

		ResultsFormat resultsFormat = new ResultsFormat(fieldRequests);
		// Reads the configuration on every build. When showContentIcon is true, results also
		// return contentAvailable and the license-flag filter id is added.
		if (getContentLicenceFilter()) {
			resultsFormat.getFieldRequests().add(new FieldRequest("contentAvailable"));
			filters.add(ContentLicenseFlagSearchFilter.FILTER_ID);
		}

		return new LuceneQueryContainer(scheme.getIndexNames(), scheme.getSearchCategory(), searchQuery, resultsFormat, filters);
	}

	/**
	 * Criteria are added in a fixed order: levels joined by OR, then the optional collection
	 * criterion, then the form conditions, then the additional conditions (e.g. facet filters), each
	 * required, then the scheme's additional criteria if requested.
	 */
	protected SearchQuery getSearchCriterions(SearchScheme scheme, boolean doAppendFilteringCriterion ,  AdvancedSearchRequest request, List<FieldCondition> additionalConditions, SearchQuery query) {
		// adding levels conditions
		BooleanCriterion crt = new BooleanCriterion();
		// All levels go into one BooleanCriterion joined by OR, e.g. levels A and B give (level:A
		// OR level:B), added to the query as a single criterion. A scheme with no levels still
		// adds an empty BooleanCriterion.
		FieldCriterion fc = null;
		for (String level: scheme.getLevels()) {
			fc = new FieldCriterion("level", level);
			crt.addCriterion(fc, SearchOperator.OR);
		}
		query.addCriterion(crt);
		
		// The collection manager sees the query as built so far; null means no collection
		// restriction.
		BooleanCriterion colBool = collectionManager.getCollectionCriterion(query);
		if (colBool != null) {
			query.addCriterion(colBool);
			log.debug("Collection criterion is " + colBool);
		}
		
		// A null or unrecognised operator string falls back to AND, see getSearchOperator.
		SearchOperator operator = getSearchOperator(request.getExpressionsOperator());
		Map<String, List<FieldCondition>> rangeConditions = new HashMap<String, List<FieldCondition>>();

		List<AdvancedFieldCondition> allConditions = new LinkedList<AdvancedFieldCondition>();
		// Only the top-level conditions are taken, in the map's value order; their subconditions
		// are reached later through preprocessSubCriterion.
		allConditions.addAll(request.getFieldsHierarchy().values());
		
		buildFormCriterion(scheme, request, query, operator, rangeConditions, allConditions);

		for (FieldCondition additionalCondition : additionalConditions) {
			// Values are escaped for Lucene. The criterion is built with the two-argument
			// constructor, so no operator is set explicitly here.
			query.addCriterion(new FieldCriterion(additionalCondition.getFieldName(), LuceneUtils.escapeLuceneTags(additionalCondition.getValue())));
		}
		
		if (doAppendFilteringCriterion && scheme.getAdditionalCriterions() != null) {
			for (FieldCriterion additionalCriterion : scheme.getAdditionalCriterions()) {
				query.addCriterion(additionalCriterion);
			}
		}
		return query;
		
	}

	/**
	 * Adds the criteria built from the form conditions to the query.
	 */
	private void buildFormCriterion(SearchScheme scheme, AdvancedSearchRequest request, SearchQuery query,
			SearchOperator operator, Map<String, List<FieldCondition>> rangeConditions,
			List<AdvancedFieldCondition> allConditions) {
		CriterionQueryAdapter criterionQueryAdapter = null;
		// With more than one condition, or with OR, the form criteria are collected in one
		// BooleanCriterion that is added to the query as a single criterion, keeping them apart
		// from the level and collection criteria. Example: conditions a and b with OR give one
		// grouped criterion holding a and b. A single condition under AND or NOT goes straight
		// into the query.
		if ((allConditions.size() > 1) || SearchOperator.OR.equals(operator)) {
			BooleanCriterion formCriterion = new BooleanCriterion();
			formCriterion.setOperator(SearchOperator.AND);
			criterionQueryAdapter = new CriterionQueryAdapter(formCriterion);
			query.addCriterion(formCriterion);
		} else
			criterionQueryAdapter = new CriterionQueryAdapter(query);
		// Wildcards are prefixes: if "title" is in this set, a field such as "title_en" passes
		// even when it is not listed exactly.
		Set<String> allowedWildcardFields = scheme.getAllowedFieldWildcards();
		
		// The math formula becomes its own subquery on the query itself, not through the adapter,
		// so it never sits inside the form group.
		if (StringUtils.isNotBlank(request.getMathExpression())) {
			SearchQuery subquery = new SearchQuery();
			FieldCriterion mathCriterion = QuavazaSearchUtils.mathFormulaCriterion(request.getMathExpression());
			subquery.addCriterion(mathCriterion);

			query.addSubquery(subquery);
		}

		for (AdvancedFieldCondition condition : allConditions) {
			// A field is accepted if it is listed exactly or starts with an allowed wildcard.
			// Otherwise a warning is logged, a message key is attached to the condition on the
			// request, and the condition is skipped.
			if (!scheme.getAllowedFields().contains(condition.getFieldName())) {
				boolean isWildcard = false;
				for (String wildcard : allowedWildcardFields) {
					if (condition.getFieldName().startsWith(wildcard)) {
						isWildcard = true;
						break;
					}
				}

				if (!isWildcard) {
					log.warn("Searching through " + condition.getFieldName() + " is not allowed");
					request.addMessage(condition, "search.advanced.message.field.not.allowed");
					continue;
				}
			}
			// A preprocessor for the field takes precedence over the operator string; if it
			// returns null, the condition adds nothing.
			if (scheme.getFieldPreprocessors().containsKey(condition.getFieldName())) {
				SearchCriterion criterion = ((IFieldPreprocessor) scheme.getFieldPreprocessors().get(condition.getFieldName()))
						.buildCriterion(condition);
				if (criterion != null) {

					// With subconditions, the preprocessed criterion is put into the
					// subconditions' group. The group takes the form operator and the criterion
					// takes the subOperator, unless the preprocessor made it NOT, which is kept so
					// the negation survives.
					if (!condition.getSubConditions().isEmpty()) {
						BooleanCriterion booleanCriterion = preprocessSubCriterion(condition.getSubConditions().values(), scheme, request,
								condition.getSubOperator(), criterionQueryAdapter);
						booleanCriterion.setOperator(operator);
						booleanCriterion.addCriterion(criterion);
						if (!SearchOperator.NOT.equals(criterion.getOperator()))
							criterion.setOperator(getSearchOperator(condition.getSubOperator()));

						criterionQueryAdapter.addCriterion(booleanCriterion);
					} else {
						criterion.setOperator(operator);
						criterionQueryAdapter.addCriterion(criterion);
					}
				}
			} else if ("eq".equals(condition.getOperator())) {
				processEquals(scheme, request, criterionQueryAdapter, operator, condition);
			} else if ("neq".equals(condition.getOperator())) {
				processNotEquals(scheme, request, criterionQueryAdapter, operator, condition);
			} else if ("le".equals(condition.getOperator()) || "ge".equals(condition.getOperator())) {
				processInequality(scheme,request, criterionQueryAdapter, operator, condition);
			}
		}
	}

	/**
	 * The field criterion is always NOT, whatever operator is passed in; that operator applies
	 * only to the group built when there are subconditions. A value that is blank after escaping
	 * adds nothing in the flat case, while a group still gets added holding just its
	 * subconditions.
	 */
	private void processNotEquals(SearchScheme scheme, AdvancedSearchRequest request, CriterionQueryAdapter query,
			SearchOperator operator, AdvancedFieldCondition condition) {
		if (condition.getSubConditions().isEmpty()) {
			String fieldValue = LuceneUtils.escapeLuceneTags(condition.getValue());
			if (StringUtils.isNotBlank(fieldValue)) {
				FieldCriterion criterion = new FieldCriterion(condition.getFieldName(), fieldValue, SearchOperator.NOT);
				query.addCriterion(criterion);
			}
		} else {
			BooleanCriterion booleanCriterion = preprocessSubCriterion(condition.getSubConditions().values(), scheme, request,
					condition.getSubOperator(), query);
			String fieldValue = LuceneUtils.escapeLuceneTags(condition.getValue());
			if (StringUtils.isNotBlank(fieldValue)) {
				booleanCriterion.addCriterion(new FieldCriterion(condition.getFieldName(), fieldValue, SearchOperator.NOT));
			}
			booleanCriterion.setOperator(operator);
			query.addCriterion(booleanCriterion);
		}
	}

	/**
	 * Without subconditions the value criterion takes the caller's operator. Inside a group it
	 * takes the condition's subOperator, while the group itself takes the caller's operator.
	 */
	private void processEquals(SearchScheme scheme, AdvancedSearchRequest request, CriterionQueryAdapter query, SearchOperator operator,
			AdvancedFieldCondition condition) {
		if (condition.getSubConditions().isEmpty()) {
			String fieldValue = LuceneUtils.escapeLuceneTags(condition.getValue());
			if (StringUtils.isNotBlank(fieldValue)) {
				query.addCriterion(new FieldCriterion(condition.getFieldName(), fieldValue, operator));
			}
		} else {
			BooleanCriterion booleanCriterion = preprocessSubCriterion(condition.getSubConditions().values(), scheme, request,
					condition.getSubOperator(), query);
			String fieldValue = LuceneUtils.escapeLuceneTags(condition.getValue());
			if (StringUtils.isNotBlank(fieldValue)) {
				booleanCriterion.addCriterion(new FieldCriterion(condition.getFieldName(), fieldValue, getSearchOperator(condition.getSubOperator())));
			}
			booleanCriterion.setOperator(operator);
			query.addCriterion(booleanCriterion);
		}
	}

	/**
	 * "le" sets only the upper bound and "ge" only the lower, leaving the other end open: year le
	 * 2000 gives the range (year, null, 2000). The blank test uses the escaped value, but the
	 * bound is taken from the value as it stands.
	 */
	private void processInequality(SearchScheme scheme, AdvancedSearchRequest request,
			CriterionQueryAdapter query, SearchOperator operator,
			AdvancedFieldCondition condition) {
		if (condition.getSubConditions().isEmpty()) {
			String fieldValue = LuceneUtils.escapeLuceneTags(condition.getValue());
			if (StringUtils.isNotBlank(fieldValue)) {
				String upperBound = null;
				String lowerBound = null;
				if ("le".equals(condition.getOperator())) {
					upperBound = condition.getValue();
				} else {
					lowerBound = condition.getValue();
				}
				FieldRangeCriterion criterion = new FieldRangeCriterion(condition.getFieldName(), lowerBound, upperBound);
				criterion.setOperator(operator);
				query.addCriterion(criterion);
			}
		} else {
			BooleanCriterion booleanCriterion = preprocessSubCriterion(condition.getSubConditions().values(), scheme, request,
					condition.getSubOperator(), query);
			String fieldValue = LuceneUtils.escapeLuceneTags(condition.getValue());
			if (StringUtils.isNotBlank(fieldValue)) {
				String upperBound = null;
				String lowerBound = null;
				if ("le".equals(condition.getOperator())) {
					upperBound = condition.getValue();
				} else {
					lowerBound = condition.getValue();
				}
				FieldRangeCriterion criterion = new FieldRangeCriterion(condition.getFieldName(), lowerBound, upperBound);
				criterion.setOperator(getSearchOperator(condition.getSubOperator()));
				booleanCriterion.addCriterion(criterion);
			}
			booleanCriterion.setOperator(operator);
			query.addCriterion(booleanCriterion);
		}
	}



	/**
	 * Callers must pass a non-null value, since equals is called on it; build checks for null
	 * before calling.
	 */
	protected String getSortByFieldName(String sortBy) {
		String s = "";
		if (sortBy.equals("article")) {
			s = "defName";
		} 
		
		return s;
	}

	/**
	 * Boolean.valueOf returns true only for "true", ignoring case, so "yes" or "1" count as false,
	 * as does a missing or empty parameter. A configuration failure becomes a SystemException.
	 */
	protected boolean getContentLicenceFilter() {
		try {
			String val = configurationService.getParameter("search/showContentIcon");
			if ((val != null) && (val.length() > 0)) {
				if (Boolean.valueOf(val) == true)
					return true;
				else
					return false;
			}
			return false;
		} catch (ConfigurationServiceException e) {
			throw new SystemException("search", "Error fetching data about content license filter" , e);
		}
	}

	/**
	 * With Spring's required-annotation processing active, the bean fails to start if this setter
	 * is not called; the same holds for the next two setters.
	 */
	@Required
	public void setCollectionManager(ICollectionManager collectionManager) {
		this.collectionManager = collectionManager;
	}

	@Required
	public void setSearchSchemes(Map<String, SearchScheme> searchSchemes) {
		this.searchSchemes = searchSchemes;
	}

	@Required
	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	/**
	 * Not required; if never called, the fulltextOnly handling in build stays off.
	 */
	public void setSecurityEnabled(boolean securityEnabled) {
		this.securityEnabled = securityEnabled;
	}

	/**
	 * Builds a fresh BooleanCriterion from the subconditions. Each subcondition gets the parent's
	 * subOperator, translated by getSearchOperator, and passes the same allowed-field checks as
	 * top-level conditions. Nested subconditions recurse through the process methods, each given a
	 * new adapter around this criterion.
	 */
	private BooleanCriterion preprocessSubCriterion(Collection<AdvancedFieldCondition> subconditions, SearchScheme scheme, AdvancedSearchRequest request, String operator, CriterionQueryAdapter query) {
		BooleanCriterion subcriterion = new BooleanCriterion();
		
		Map<String, List<FieldCondition>> rangeConditions = new HashMap<String, List<FieldCondition>>();
		Set<String> allowedWildcardFields = scheme.getAllowedFieldWildcards();
		SearchOperator suboperator = getSearchOperator(operator);
		for (AdvancedFieldCondition condition : subconditions) {
			if (!scheme.getAllowedFields().contains(condition.getFieldName())) {
				boolean isWildcard = false;
				for (String wildcard : allowedWildcardFields) {
					if (condition.getFieldName().startsWith(wildcard)) {
						isWildcard = true;
						break;
					}
				}

				if (!isWildcard) {
					log.warn("Searching through " + condition.getFieldName() + " is not allowed");
					request.addMessage(condition, "search.advanced.message.field.not.allowed");
					continue;
				}
			}
			if (scheme.getFieldPreprocessors().containsKey(condition.getFieldName())) {
				SearchCriterion criterion = ((IFieldPreprocessor) scheme.getFieldPreprocessors().get(condition.getFieldName()))
						.buildCriterion(condition);
				if (criterion != null) {

					// The sub-operator replaces whatever operator the preprocessor set, except
					// NOT, which is kept so a negating preprocessor still negates.
					if (!SearchOperator.NOT.equals(criterion.getOperator()))
						criterion.setOperator(suboperator);
					
					subcriterion.addCriterion(criterion);
				}
			} else if ("eq".equals(condition.getOperator())) {
				processEquals(scheme, request, new CriterionQueryAdapter(subcriterion), suboperator, condition);
			} else if ("neq".equals(condition.getOperator())) {
				processNotEquals(scheme, request, new CriterionQueryAdapter(subcriterion), suboperator, condition);
			} else if ("le".equals(condition.getOperator()) || "ge".equals(condition.getOperator())) {
				processInequality(scheme, request, new CriterionQueryAdapter(subcriterion), suboperator, condition);
			} 
		}
		for (Map.Entry<String, List<FieldCondition>> entry : rangeConditions.entrySet()) {
			String lowerBound = null;
			String upperBound = null;
			for (FieldCondition fieldCondition : entry.getValue()) {
				if ("le".equals(fieldCondition.getOperator())) {
					upperBound = fieldCondition.getValue();
				} else if ("ge".equals(fieldCondition.getOperator())) {
					lowerBound = fieldCondition.getValue();
				}
			}
			FieldRangeCriterion criterion = new FieldRangeCriterion(entry.getKey(), lowerBound, upperBound);
			criterion.setOperator(suboperator);
			subcriterion.addCriterion(criterion);
		}
		
		return subcriterion;
	}

	/**
	 * Matching is exact and case-sensitive: "OR" and "NOT" are recognised, while "or", an empty
	 * string or null all give AND.
	 */
	private SearchOperator getSearchOperator(String stringOperator) {
		SearchOperator operator = SearchOperator.AND;
		
		if (stringOperator == null) {
			return operator;
		} else if (stringOperator.equals("OR")) {
			operator = SearchOperator.OR;
		} else if (stringOperator.equals("NOT")) {
			operator = SearchOperator.NOT;
		}
		
		return operator;
	}

	
	public SearchScheme getSearchScheme(String name) {
		// Returns null, rather than throwing, when no schemes were injected or the name is
		// unknown.
		return searchSchemes != null ? searchSchemes.get(name) : null;
	}
	
	
	/**
	 * Each instance wraps exactly one target, chosen by its constructor. addCriterion writes to
	 * that target, while addSubquery acts only when the target is a SearchQuery and does nothing
	 * for a BooleanCriterion.
	 */
	class CriterionQueryAdapter {
		private SearchQuery query;
		private BooleanCriterion condition;
		
		public CriterionQueryAdapter(SearchQuery query) {
			this.query = query;
		}
		public CriterionQueryAdapter(BooleanCriterion condition) {
			this.condition = condition;
		}
		
		public void addCriterion(SearchCriterion crit) {
			if (query != null)
				query.addCriterion(crit);
			if (condition != null)
				condition.addCriterion(crit);
		}
		
		public void addSubquery(SearchQuery query) {
			if (this.query != null)
				this.query.addSubquery(query);
		}
	}
}
