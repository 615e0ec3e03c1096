package eu.quavaza.ui.search;

import eu.quavaza.ui.search.parser.ICMParser;
import eu.quavaza.ui.search.parser.auxil.BooleanNode;
import eu.quavaza.ui.search.parser.auxil.QueryTranslator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.search.ISearchRequestCodec;

/**
 * Controller that takes input from the search tab in the UI and translates it into a YADDA search token.
 */
public class SearchController extends AbstractController {

	Logger logger = LoggerFactory.getLogger(SearchController.class);
	
	/**
	 * Prefix of the query term field whose value is {@code EQUALS}.
	 */
	public static final String PREFIX_EQUALS = "EQUALS_";

	/**
	 * Prefix of the query term field whose value is {@code NOT_EQUALS}.
	 */
	public static final String PREFIX_NOT_EQUALS = "NOT_EQUALS_";

	/**
	 * Prefix of the query term field whose value is {@code EQUALS2}.
	 */
	public static final String PREFIX_EQUALS_STRICT = "EQUALS2_";

	/**
	 * Prefix of the query term field whose value is {@code LESS_EQUAL}.
	 */
	public static final String PREFIX_LESS_THAN = "LESS_EQUAL_";

	/**
	 * Prefix of the query term field whose value is {@code GREATER_EQUAL}.
	 */
	public static final String PREFIX_MORE_THAN = "GREATER_EQUAL_";

	/**
	 * Name of the {@code scheme} field.
	 */
	public static final String ATTR_SCHEME = "SCHEME";

	/**
	 * Name of the {@code operator} field.
	 */
	public static final String ATTR_OPERATOR = "OPERATOR";

	/**
	 * Name of the {@code math} field.
	 */
	public static final String ATTR_MATH = "MATH";

	/**
	 * Name of the attribute indicating whether full-text search should only return objects with accessible full texts.
	 */
	public static final String ATTR_ONLY_WITH_ACCESSIBLE_FULLTEXT = "ONLY_WITH_ACCESSIBLE_FULLTEXT";
	
	/**
	 * Search view name.
	 */
	protected String searchView;
	
	/**
	 * Search request codec.
	 */
	protected ISearchRequestCodec searchRequestCodec;

	/**
	 * Map of known term prefixes.
	 */
	private static final Map<String, String> prefixMapping;
	
	static {
		Map<String, String> mapping = new HashMap<String, String>();
		
		mapping.put(PREFIX_EQUALS, "eq");
		mapping.put(PREFIX_NOT_EQUALS, "neq");
		mapping.put(PREFIX_EQUALS_STRICT, "eqs");
		mapping.put(PREFIX_LESS_THAN, "le");
		mapping.put(PREFIX_MORE_THAN, "ge");
		
		prefixMapping = Collections.unmodifiableMap(mapping);
	}

	/**
	 * Default query type used by the search view.
	 */
	public static final String QUERY_TYPE = "SEARCH";
	
	/**
	 * Name of the query type parameter.
	 */
	public static final String QUERY_TYPE_PARAMETER_NAME = "qt";
	
	/**
	 * Name of the query token parameter.
	 */
	public static final String QUERY_PARAMETER_NAME = "q";
	
	/**
	 * Redirects to the search view; Spring's RedirectView appends the model entries as query
	 * parameters, giving qt=SEARCH and q=<token>.
	 */
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// build request parameters
		Map<String, String> model = new HashMap<String, String>();
		// query type is always SEARCH
		model.put(QUERY_TYPE_PARAMETER_NAME, QUERY_TYPE);
		// build query token
		model.put(QUERY_PARAMETER_NAME, buildQuery(request));
		
		logger.debug("Built query is: "+model.get(QUERY_PARAMETER_NAME));
		return new ModelAndView(new RedirectView(searchView), model);
	}

	/**
	 * Builds query token for a search request.
	 * 
	 * @param request the HTTP request
	 * @return query token
	 */
	protected String buildQuery(HttpServletRequest request) {
		// retrieve request parameter names
		Enumeration<String> parameterNames = request.getParameterNames();
		// Names are copied into a list so they can be sorted and scanned twice. The sort is by
		// string, so "expression-10" comes before "expression-2", and expressions are added in
		// that order.
		List<String> parameterNamesList = new ArrayList<String>();
		while(parameterNames.hasMoreElements()) {	
			parameterNamesList.add(parameterNames.nextElement());
		}
		
		// sort parameter names in ascending order
		Collections.sort(parameterNamesList);
		
		// prepare container for the search request
		AdvancedSearchRequest searchRequest = new AdvancedSearchRequest();
		searchRequest.setSubFields(new LinkedHashMap<>());
		searchRequest.setSubOperators(new HashMap<>());
		
		// Starts true so that, unless the classic parse below succeeds, the advanced parameters
		// are used.
		boolean useAdvancedParsing = true;
		
		String searchBoxText = null;
		
		// iterate over the parameters
		// mapping a simple search box to advanced request - general
		for (String attributeName : parameterNamesList) {
			// With several search-box parameters the last in sorted order wins, e.g. search-box-2
			// over search-box-10.
			if (attributeName.startsWith("search-box-")) {
				searchBoxText = request.getParameter(attributeName);
			}
		}
		
		// check classic ICM syntax request
		if (!parameterNamesList.contains(ATTR_OPERATOR) && request.getQueryString() != null) {
			// Classic syntax is only tried without an OPERATOR parameter, on a query string (a
			// form posted without one takes the advanced parsing). The whole decoded query
			// string is parsed, unless it mentions search-box, in which case only that box's text
			// is parsed.
			String req = URLDecoder.decode(request.getQueryString());
			
			if (req.indexOf("search-box") >= 0)
				req = searchBoxText;
			
			// Any Throwable from encoding, parsing or translation only switches to advanced
			// parsing; it is neither logged nor rethrown.
			try {
				InputStream is = new ByteArrayInputStream(req.getBytes("UTF-8"));
				ICMParser parser = new ICMParser(is);
				BooleanNode bn = parser.parseQuery();
				searchRequest = QueryTranslator.toAdvancedSearchRequest(bn);

				useAdvancedParsing = false;
			} catch (Throwable e) {
				useAdvancedParsing = true;
			}
		}
		
		logger.debug("useAdvancedParsing = {}", useAdvancedParsing);
		
		// advanced parsing
		if (useAdvancedParsing) {
			AdvancedSearchRequest.Builder requestBuilder = new AdvancedSearchRequest.Builder();
			requestBuilder.scheme(request.getParameter(ATTR_SCHEME));
			requestBuilder.operator(request.getParameter(ATTR_OPERATOR));
			requestBuilder.addMathExpression(request.getParameter(ATTR_MATH));
			requestBuilder.addOnlyWithAccessibleFulltext(request.getParameter(ATTR_ONLY_WITH_ACCESSIBLE_FULLTEXT));
			
			// iterate over the parameters
			for (String attributeName : parameterNamesList) {
				// Each name is checked against both the plain and the sub- form;
				// "sub-expression-3" does not start with "expression-", so a name matches at most
				// one. The field comes from expression-<id> and its value from the matching
				// search-box-<id> or sub-search-box-<id>.
				for (String allowedParamPrefix : Arrays.asList("", "sub-")) {
					String expressionPrefix = allowedParamPrefix + "expression-";
					if (attributeName.startsWith(expressionPrefix)) {
						String expressionId = attributeName.substring(expressionPrefix.length());
						String expressionName = request.getParameter(attributeName);
						String expressionValue = request.getParameter(allowedParamPrefix + "search-box-" + expressionId);
						
						// An empty or unknown field prefix gives an empty operator and field name
						// rather than the raw value.
						requestBuilder.addExpression(expressionId, getOperator(expressionName), stripPrefix(expressionName), expressionValue);
					}
				}
				
				// get subexpression operators
				if (attributeName.startsWith("sub-operator-")) {
					// sub-operator-<id> sets the operator for the subexpression with that id.
					String expressionId = attributeName.substring("sub-operator-".length());
					String operatorValue = request.getParameter(attributeName);
					requestBuilder.operator(operatorValue, expressionId);
				}
			}
			
			// build request
			searchRequest = requestBuilder.build();
		}
		
		// encode the request
		String encodedSearchRequest = searchRequestCodec.encodeRequest(searchRequest);
		try {
			// The codec's token is URL-encoded as a whole before it goes into the model.
			encodedSearchRequest = URLEncoder.encode(encodedSearchRequest, "UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("search", "Exception creating search token", e);
		}
		return encodedSearchRequest;
	}

	/**
	 * Removes term prefix from the given string. If prefix is not found, an empty string is returned (to avoid mistakenly reusing
	 * value that is not properly handled). Please refer to {@link #PREFIX_EQUALS} and similar fields for list of known prefixes.
	 * 
	 * @param expressionName expression value
	 * @return value stripped from prefix
	 */
	private String stripPrefix(String expressionName) {
		if (StringUtils.isEmpty(expressionName)) {
			return "";
		}

		// No prefix in the map begins another one (EQUALS_ is not a prefix of EQUALS2_ or
		// NOT_EQUALS_), so the unordered HashMap iteration cannot pick the wrong one. A new prefix
		// that begins another would make the result depend on iteration order.
		for (String prefix : prefixMapping.keySet()) {
			if (expressionName.startsWith(prefix)) {
				// e.g. "LESS_EQUAL_year" gives "year".
				return expressionName.substring(prefix.length());
			}
		}
		
		return "";
	}

	/**
	 * Returns operator based on given term prefix. If prefix is not found, an empty string is returned (to avoid mistakenly reusing
	 * value that is not properly handled). Please refer to {@link #PREFIX_EQUALS} and similar fields for list of known prefixes.
	 * 
	 * @param expressionName expression value
	 * @return operator corresponding to given prefix
	 */
	private String getOperator(String expressionName) {
		if (StringUtils.isEmpty(expressionName)) {
			return "";
		}

		for (String prefix : prefixMapping.keySet()) {
			if (expressionName.startsWith(prefix)) {
				// e.g. "LESS_EQUAL_year" gives "le", per the mapping in the static block.
				return prefixMapping.get(prefix);
			}
		}
		
		return "";
	}

	@Required
	public void setSearchView(String searchView) {
		this.searchView = searchView;
	}

	@Required
	public void setSearchRequestCodec(ISearchRequestCodec searchRequestCodec) {
		this.searchRequestCodec = searchRequestCodec;
	}
	
}
