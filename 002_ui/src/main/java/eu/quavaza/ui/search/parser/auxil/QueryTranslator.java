package eu.quavaza.ui.search.parser.auxil;

import eu.quavaza.ui.search.AdvancedSearchRequest;
import eu.quavaza.ui.search.KeywordsPreparer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a parsed classic query into the advanced search request the form would give: the
 * operands of a top AND / OR become the expressions; a group becomes an expression whose own
 * value is the group's first plain term (a nested group without one has an empty value in all
 * fields) and whose sub-expressions are the other operands, joined by the group's operator; NOT of a term is "neq", NOT of an OR group a group joined by NOT (none
 * may match); a range is "ge" the lower bound with a sub-expression "le" the upper one. Fields of
 * the syntax name index fields (KeywordsPreparer); no field means all fields. NOT of an AND group
 * or of a range, and a top-level group with no plain term, have no form and are refused.
 */
public final class QueryTranslator {

	private static final Map<String, String> FIELDS = new HashMap<String, String>();

	static {
		FIELDS.put(KeywordsPreparer.ALL, "all");
		FIELDS.put(KeywordsPreparer.AUTHOR, "authorCoauthorName");
		FIELDS.put(KeywordsPreparer.TITLE, "title");
		FIELDS.put(KeywordsPreparer.ABSTRACT, "defDescription");
		FIELDS.put(KeywordsPreparer.KEYWORD, "keyword");
		FIELDS.put(KeywordsPreparer.JOURNAL, "journalName");
		FIELDS.put(KeywordsPreparer.YEAR, "publishedYear");
		FIELDS.put(KeywordsPreparer.MSC, "msc");
		FIELDS.put(KeywordsPreparer.LANGUAGE, "language");
	}

	private QueryTranslator() {
	}

	public static AdvancedSearchRequest toAdvancedSearchRequest(BooleanNode query) {
		AdvancedSearchRequest.Builder builder = new AdvancedSearchRequest.Builder();
		boolean group = query.getType() == BooleanNode.Type.AND || query.getType() == BooleanNode.Type.OR;
		builder.operator(group ? query.getType().name() : BooleanNode.Type.AND.name());
		List<BooleanNode> expressions = group ? query.getChildren() : Collections.singletonList(query);
		for (int i = 0; i < expressions.size(); i++) {
			addExpression(builder, String.valueOf(i + 1), expressions.get(i), true);
		}
		return builder.build();
	}

	private static void addExpression(AdvancedSearchRequest.Builder builder, String id, BooleanNode node, boolean topLevel) {
		switch (node.getType()) {
		case TERM:
			builder.addExpression(id, "eq", field(node), node.getValue());
			break;
		case RANGE:
			addRange(builder, id, node);
			break;
		case NOT:
			addNegation(builder, id, node.getChildren().get(0), topLevel);
			break;
		default:
			addGroup(builder, id, node.getType().name(), node.getChildren(), topLevel);
		}
	}

	private static void addRange(AdvancedSearchRequest.Builder builder, String id, BooleanNode range) {
		boolean openLower = "*".equals(range.getValue());
		boolean openUpper = "*".equals(range.getUpperBound());
		if (openLower) {
			builder.addExpression(id, "le", field(range), range.getUpperBound());
		} else {
			builder.addExpression(id, "ge", field(range), range.getValue());
			if (!openUpper) {
				builder.addExpression(id + "-1", "le", field(range), range.getUpperBound());
				builder.operator(BooleanNode.Type.AND.name(), id);
			}
		}
	}

	private static void addNegation(AdvancedSearchRequest.Builder builder, String id, BooleanNode negated, boolean topLevel) {
		switch (negated.getType()) {
		case TERM:
			builder.addExpression(id, "neq", field(negated), negated.getValue());
			break;
		case NOT:
			addExpression(builder, id, negated.getChildren().get(0), topLevel);
			break;
		case OR:
			addGroup(builder, id, BooleanNode.Type.NOT.name(), negated.getChildren(), topLevel);
			break;
		default:
			throw new IllegalArgumentException("No advanced form for NOT of " + negated);
		}
	}

	private static void addGroup(AdvancedSearchRequest.Builder builder, String id, String operator, List<BooleanNode> operands, boolean topLevel) {
		BooleanNode own = null;
		for (BooleanNode operand : operands) {
			if (operand.getType() == BooleanNode.Type.TERM) {
				own = operand;
				break;
			}
		}
		if (own != null) {
			builder.addExpression(id, "eq", field(own), own.getValue());
		} else if (topLevel) {
			throw new IllegalArgumentException("No advanced form for a group without a plain term: " + operands);
		} else {
			builder.addExpression(id, "eq", FIELDS.get(KeywordsPreparer.ALL), "");
		}
		builder.operator(operator, id);
		int subId = 1;
		for (BooleanNode operand : operands) {
			if (operand != own) {
				addExpression(builder, id + "-" + subId++, operand, false);
			}
		}
	}

	private static String field(BooleanNode node) {
		String field = node.getField() == null ? KeywordsPreparer.ALL : node.getField();
		return FIELDS.containsKey(field) ? FIELDS.get(field) : field;
	}
}
