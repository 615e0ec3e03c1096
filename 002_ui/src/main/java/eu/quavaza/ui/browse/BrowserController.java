/*
 * Turns browse form parameters into an encoded advanced-search query and redirects to the
 * configured view with it. handleRequestInternal puts the query type and the result of buildQuery
 * into the model, and RedirectView sends model entries on as request parameters of the redirect.
 * buildQuery reads each non-empty parameter and sorts it into an AdvancedSearchRequest by prefix
 * or by exact name. It then encodes the request with the injected codec and URL-encodes the
 * result. The view, query type and codec must be set through the @Required setters before any
 * request arrives.
 */
package eu.quavaza.ui.browse;

import eu.quavaza.ui.search.AdvancedFieldCondition;
import eu.quavaza.ui.search.AdvancedSearchRequest;
import eu.quavaza.ui.search.SearchController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.search.ISearchRequestCodec;

public class BrowserController extends AbstractController {

	/**
	 * The text after a prefix names the field. For example, EQUALS_year=2001 becomes the condition
	 * year eq 2001.
	 */
	public static final String PREFIX_EQUALS = "EQUALS_";
	/**
	 * Both range prefixes are inclusive and map to "le" and "ge", not to strict comparisons.
	 */
	public static final String PREFIX_LESS_THAN = "LESS_EQUAL_";
	public static final String PREFIX_MORE_THAN = "GREATER_EQUAL_";
	public static final String ATTR_ORDER_BY = "ORDER_BY";
	public static final String ATTR_ORDER_ASC = "ORDER_ASC";
	
	/**
	 * The text after PROP_ becomes a property name on the search request, so PROP_lang=en sets
	 * property "lang" to "en".
	 */
	public static final String PREFIX_PROPERTY = "PROP_";
	public static final String ATTR_SCHEME = "SCHEME";
    public static final String ATTR_LANGUAGE = "LANGUAGE";
	
	protected String browserView;
	protected ISearchRequestCodec searchRequestCodec;
	
	/**
	 * This default is replaced when setQueryType is called.
	 */
	protected String queryType = "BROWSE";

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Map<String, String> model = new HashMap<String, String>();
		model.put(SearchController.QUERY_TYPE_PARAMETER_NAME, queryType);
		model.put(SearchController.QUERY_PARAMETER_NAME, buildQuery(request));
		
		return new ModelAndView(new RedirectView(browserView), model);
	}


	@SuppressWarnings("unchecked")
	protected String buildQuery(HttpServletRequest request) {
		Enumeration<String> parameterNames = request.getParameterNames();
		AdvancedSearchRequest searchRequest = new AdvancedSearchRequest();
		
		while (parameterNames.hasMoreElements()) {
			String attributeName = parameterNames.nextElement();
			// Parameters whose first value is null or "" are skipped, but a whitespace-only value
			// such as " " still goes through.
			if (!StringUtils.isEmpty(request.getParameter(attributeName))) {
				// getParameter returns only the first value, so repeated values under one
				// parameter name add only one condition.
				String attributeValue = request.getParameter(attributeName);
				
				if (attributeName.startsWith(PREFIX_EQUALS)) {
					String fieldName = attributeName.substring(PREFIX_EQUALS.length());
					// The key joins the field name and the value, so EQUALS_year=2001 is stored
					// under "year2001". Two different parameters that name the same field with
					// different values therefore produce separate conditions.
					searchRequest.addField(fieldName + attributeValue, new AdvancedFieldCondition(fieldName, attributeValue, "eq"));
				} else if (attributeName.startsWith(PREFIX_LESS_THAN)) {
					String fieldName = attributeName.substring(PREFIX_LESS_THAN.length());
					searchRequest.addField(fieldName + attributeValue, new AdvancedFieldCondition(fieldName, attributeValue, "le"));
				} else if (attributeName.startsWith(PREFIX_MORE_THAN)) {
					String fieldName = attributeName.substring(PREFIX_MORE_THAN.length());
					searchRequest.addField(fieldName + attributeValue, new AdvancedFieldCondition(fieldName, attributeValue, "ge"));
				} else if (attributeName.equals(ATTR_ORDER_BY)) {
					searchRequest.setOrderField(attributeValue);
				} else if (attributeName.equals(ATTR_ORDER_ASC)) {
					// parseBoolean gives true only for "true" in any letter case; any other value
					// sets descending order.
					searchRequest.setOrderAscending(Boolean.parseBoolean(attributeValue));
				} else if (attributeName.startsWith(PREFIX_PROPERTY)) {
					String propertyName = attributeName.substring(PREFIX_PROPERTY.length());
					searchRequest.setProperty(propertyName, attributeValue);
				} else if (attributeName.equals(ATTR_SCHEME)) {
					searchRequest.setSearchScheme(attributeValue);
				} else if (attributeName.equals(ATTR_LANGUAGE)) {
					searchRequest.setLanguage(attributeValue);
				}
				
			}
		}
		String encodedSearchRequest = searchRequestCodec.encodeRequest(searchRequest);
		try {
			// "UTF8" is a charset alias the JDK accepts. The checked exception is rethrown as the
			// UI's SystemException.
			encodedSearchRequest = URLEncoder.encode(encodedSearchRequest, "UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("search", "Exception creating search token", e);
		}

		return encodedSearchRequest;
	}


	@Required
	public void setBrowserView(String browserView) {
		this.browserView = browserView;
	}
	
	@Required
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	
	@Required
	public void setSearchRequestCodec(ISearchRequestCodec searchRequestCodec) {
		this.searchRequestCodec = searchRequestCodec;
	}
}
