package eu.quavaza.ui.search;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.search.ISearchRequestCodec;
import pl.edu.sybeto.yadda.ui.search.SearchRequest;

/**
 * Writes an AdvancedSearchRequest as a token of URL-encoded name=value pairs joined by '&amp;':
 * scheme, operator, math, fulltext, language, order, ascending, property.&lt;name&gt;, and one pair per
 * condition, named c.&lt;id path&gt; (the ids from the top, each URL-encoded, joined by '/'), whose value
 * is operator:field:sub-operator:value (each URL-encoded). Conditions come parents first, in order.
 * The value is last and a search term stays readable, so a template may put one in place of a
 * value (OpenSearch).
 * <p>
 * The results page receives the token URL-encoded once more (SearchController and
 * BrowserController encode it before redirecting), so decodeRequest takes it in that form.
 */
public class AdvancedRequestCodec implements ISearchRequestCodec {

	private static final String CONDITION = "c.";
	private static final String PROPERTY = "property.";
	private static final String NULL = "~";

	@Override
	public String encodeRequest(SearchRequest searchRequest) {
		AdvancedSearchRequest request = (AdvancedSearchRequest) searchRequest;
		StringBuilder token = new StringBuilder();
		append(token, "scheme", request.getSearchScheme());
		append(token, "operator", request.getExpressionsOperator());
		append(token, "math", request.getMathExpression());
		append(token, "fulltext", request.getOnlyWithAccessibleFulltext());
		append(token, "language", request.getLanguage());
		append(token, "order", request.getOrderField());
		append(token, "ascending", String.valueOf(request.isOrderAscending()));
		for (Map.Entry<String, String> property : request.getProperties().entrySet()) {
			append(token, PROPERTY + property.getKey(), property.getValue());
		}
		appendConditions(token, "", request.getFieldsHierarchy());
		return token.toString();
	}

	private void appendConditions(StringBuilder token, String parentPath, Map<String, AdvancedFieldCondition> conditions) {
		for (Map.Entry<String, AdvancedFieldCondition> entry : conditions.entrySet()) {
			AdvancedFieldCondition condition = entry.getValue();
			String path = parentPath + encode(entry.getKey());
			append(token, CONDITION + path, encode(condition.getOperator()) + ":" + encode(condition.getFieldName()) + ":"
					+ encode(condition.getSubOperator()) + ":" + encode(condition.getValue()));
			appendConditions(token, path + "/", condition.getSubConditions());
		}
	}

	private void append(StringBuilder token, String name, String value) {
		if (value != null) {
			if (token.length() > 0) {
				token.append('&');
			}
			token.append(encode(name)).append('=').append(encode(value));
		}
	}

	@Override
	public AdvancedSearchRequest decodeRequest(String encodedToken) {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (String pair : StringUtils.split(decode(encodedToken), '&')) {
			pairs.put(decode(StringUtils.substringBefore(pair, "=")), decode(StringUtils.substringAfter(pair, "=")));
		}

		AdvancedSearchRequest request = new AdvancedSearchRequest.Builder().scheme(pairs.get("scheme")).operator(pairs.get("operator"))
				.addMathExpression(pairs.get("math")).addOnlyWithAccessibleFulltext(pairs.get("fulltext")).build();
		request.setLanguage(pairs.get("language"));
		request.setOrderField(pairs.get("order"));
		request.setOrderAscending(Boolean.parseBoolean(pairs.get("ascending")));

		for (Map.Entry<String, String> pair : pairs.entrySet()) {
			if (pair.getKey().startsWith(PROPERTY)) {
				request.setProperty(pair.getKey().substring(PROPERTY.length()), pair.getValue());
			} else if (pair.getKey().startsWith(CONDITION)) {
				String[] parts = pair.getValue().split(":", 4);
				AdvancedFieldCondition condition = new AdvancedFieldCondition(decode(parts[1]), decode(parts[3]), decode(parts[0]));
				condition.setSubOperator(decode(parts[2]));

				String[] path = pair.getKey().substring(CONDITION.length()).split("/");
				Map<String, AdvancedFieldCondition> siblings = request.getFieldsHierarchy();
				for (int i = 0; i < path.length - 1; i++) {
					siblings = siblings.get(decode(path[i])).getSubConditions();
				}
				siblings.put(decode(path[path.length - 1]), condition);
			}
		}
		return request;
	}

	/**
	 * Null is written as "~", which URL-encoding never gives.
	 */
	private static String encode(String value) {
		try {
			return value == null ? NULL : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("search", "Exception creating search token", e);
		}
	}

	private static String decode(String value) {
		try {
			return NULL.equals(value) ? null : URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("search", "Exception reading search token", e);
		}
	}
}
