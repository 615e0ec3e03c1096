/*
 * Holds a search as a tree of conditions: fieldsHierarchy keeps the top-level ones, each with its
 * own sub-conditions, and getFields flattens the tree for code that expects a flat list. The
 * nested Builder turns flat form values into that tree, while decoders and setters may fill a
 * request directly. Messages gather per-condition keys while a query is built and are read back
 * afterwards.
 */
package eu.quavaza.ui.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.ui.search.FieldCondition;
import pl.edu.sybeto.yadda.ui.search.SearchRequest;

/**
 * Search request of the search box and the advanced form: top-level conditions by expression id
 * (each may hold sub-conditions) joined by the expressions operator, an optional math formula,
 * the full-text restriction, order and language. The scheme is "general" unless set.
 */
public class AdvancedSearchRequest extends SearchRequest {

	public static final String DEFAULT_SCHEME = "general";

	/**
	 * Insertion order is kept, so the flattened list and any encoding follow the order in which
	 * conditions were added.
	 */
	private Map<String, AdvancedFieldCondition> fieldsHierarchy = new LinkedHashMap<String, AdvancedFieldCondition>();
	private Map<String, AdvancedFieldCondition> subFields = new LinkedHashMap<String, AdvancedFieldCondition>();
	private Map<String, String> subOperators = new LinkedHashMap<String, String>();
	private String expressionsOperator;
	private String mathExpression;
	private String onlyWithAccessibleFulltext;
	private String orderField;
	private boolean orderAscending;
	private String language;

	/**
	 * Messages about conditions left out of the query (e.g. a field that may not be searched).
	 */
	private Map<AdvancedFieldCondition, Set<String>> messages = new LinkedHashMap<AdvancedFieldCondition, Set<String>>();

	public AdvancedSearchRequest() {
		// Set here so that even a request built without a scheme has one; Builder.build replaces
		// it only with a non-blank scheme.
		setSearchScheme(DEFAULT_SCHEME);
	}

	public void addField(String key, AdvancedFieldCondition condition) {
		fieldsHierarchy.put(key, condition);
	}

	public Map<String, AdvancedFieldCondition> getFieldsHierarchy() {
		return fieldsHierarchy;
	}

	/**
	 * Every condition, top-level ones followed by their sub-conditions, depth first.
	 */
	@Override
	public Collection<FieldCondition> getFields() {
		// Pre-order walk: for top-level "1" with sub-condition "1-1", then "2", the list is [1,
		// 1-1, 2].
		List<FieldCondition> fields = new ArrayList<FieldCondition>();
		addAll(fieldsHierarchy.values(), fields);
		return fields;
	}

	private static void addAll(Collection<AdvancedFieldCondition> conditions, List<FieldCondition> fields) {
		for (AdvancedFieldCondition condition : conditions) {
			fields.add(condition);
			addAll(condition.getSubConditions().values(), fields);
		}
	}

	public void setSubFields(Map<String, AdvancedFieldCondition> subFields) {
		this.subFields = subFields;
	}

	public void setSubOperators(Map<String, String> subOperators) {
		this.subOperators = subOperators;
	}

	public String getExpressionsOperator() {
		return expressionsOperator;
	}

	public String getMathExpression() {
		return mathExpression;
	}

	public String getOnlyWithAccessibleFulltext() {
		return onlyWithAccessibleFulltext;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public boolean isOrderAscending() {
		return orderAscending;
	}

	public void setOrderAscending(boolean orderAscending) {
		this.orderAscending = orderAscending;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * The set for a condition is created on its first key; a key repeated for the same condition
	 * is kept once, and keys keep the order they were added in.
	 */
	public void addMessage(AdvancedFieldCondition condition, String key) {
		Set<String> keys = messages.get(condition);
		if (keys == null) {
			keys = new LinkedHashSet<String>();
			messages.put(condition, keys);
		}
		keys.add(key);
	}

	public Map<AdvancedFieldCondition, Set<String>> getMessages() {
		return messages;
	}

	/**
	 * Builds a request from form values. An expression id "p-n" makes a sub-condition of
	 * expression "p" (an empty one is made when "p" is missing); operator(op, id) sets the
	 * operator joining the sub-conditions of expression id. A blank scheme keeps the default.
	 */
	public static class Builder {

		private String scheme;
		private String operator;
		private String mathExpression;
		private String onlyWithAccessibleFulltext;
		private final Map<String, AdvancedFieldCondition> expressions = new LinkedHashMap<String, AdvancedFieldCondition>();
		private final Map<String, String> subOperators = new LinkedHashMap<String, String>();

		public Builder scheme(String scheme) {
			this.scheme = scheme;
			return this;
		}

		public Builder operator(String operator) {
			this.operator = operator;
			return this;
		}

		public Builder operator(String operator, String expressionId) {
			subOperators.put(expressionId, operator);
			return this;
		}

		public Builder addMathExpression(String mathExpression) {
			this.mathExpression = mathExpression;
			return this;
		}

		public Builder addOnlyWithAccessibleFulltext(String onlyWithAccessibleFulltext) {
			this.onlyWithAccessibleFulltext = onlyWithAccessibleFulltext;
			return this;
		}

		public Builder addExpression(String id, String operator, String field, String value) {
			expressions.put(id, new AdvancedFieldCondition(field, value, operator));
			return this;
		}

		public AdvancedSearchRequest build() {
			AdvancedSearchRequest request = new AdvancedSearchRequest();
			if (StringUtils.isNotBlank(scheme)) {
				request.setSearchScheme(scheme);
			}
			request.expressionsOperator = operator;
			request.mathExpression = mathExpression;
			request.onlyWithAccessibleFulltext = onlyWithAccessibleFulltext;
			// Iterates over a copy of the keys because parentOf may insert a missing parent into
			// expressions during the loop, which would break iteration over the live key set. The
			// inserted parent is not visited by this loop, so it is attached only once, by
			// parentOf.
			for (String id : new ArrayList<String>(expressions.keySet())) {
				attach(id, expressions.get(id), request);
			}
			return request;
		}

		private void attach(String id, AdvancedFieldCondition condition, AdvancedSearchRequest request) {
			// Null when no operator(op, id) call named this id.
			condition.setSubOperator(subOperators.get(id));
			if (id.contains("-")) {
				// The child is stored under its full id, e.g. "1-2", not under its suffix.
				parentOf(id, request).getSubConditions().put(id, condition);
			} else {
				request.addField(id, condition);
			}
		}

		private AdvancedFieldCondition parentOf(String id, AdvancedSearchRequest request) {
			// Cuts at the last dash, so "1-2-3" has parent "1-2" and "1-2" has parent "1".
			String parentId = id.substring(0, id.lastIndexOf('-'));
			AdvancedFieldCondition parent = expressions.get(parentId);
			// Example: only "2-1" is added; build creates an empty "eq" condition as "2", attaches
			// it as a top-level field after any already attached, and places "2-1" under it.
			// Because attach recurses, a missing grandparent is made the same way.
			if (parent == null) {
				parent = new AdvancedFieldCondition("", "", "eq");
				expressions.put(parentId, parent);
				attach(parentId, parent, request);
			}
			return parent;
		}
	}
}
