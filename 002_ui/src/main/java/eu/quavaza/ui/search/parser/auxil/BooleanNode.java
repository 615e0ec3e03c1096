package eu.quavaza.ui.search.parser.auxil;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A node of a parsed classic query: AND / OR of children, NOT of one child, a term (a word, or a
 * phrase with its quotes, in a field or in none) or a range of a field (a bound "*" is open).
 */
public class BooleanNode {

	public enum Type {
		AND, OR, NOT, TERM, RANGE
	}

	private final Type type;
	private final List<BooleanNode> children;
	private final String field;
	private final String value;
	private final String upperBound;

	private BooleanNode(Type type, List<BooleanNode> children, String field, String value, String upperBound) {
		this.type = type;
		this.children = children;
		this.field = field;
		this.value = value;
		this.upperBound = upperBound;
	}

	public static BooleanNode group(Type type, List<BooleanNode> children) {
		return new BooleanNode(type, children, null, null, null);
	}

	public static BooleanNode not(BooleanNode child) {
		return new BooleanNode(Type.NOT, Collections.singletonList(child), null, null, null);
	}

	public static BooleanNode term(String field, String value) {
		return new BooleanNode(Type.TERM, Collections.<BooleanNode> emptyList(), field, value, null);
	}

	public static BooleanNode range(String field, String lowerBound, String upperBound) {
		return new BooleanNode(Type.RANGE, Collections.<BooleanNode> emptyList(), field, lowerBound, upperBound);
	}

	public Type getType() {
		return type;
	}

	public List<BooleanNode> getChildren() {
		return children;
	}

	/**
	 * The field of a term or range; null when the query named none.
	 */
	public String getField() {
		return field;
	}

	/**
	 * The word or phrase of a term, the lower bound of a range.
	 */
	public String getValue() {
		return value;
	}

	public String getUpperBound() {
		return upperBound;
	}

	@Override
	public String toString() {
		String prefix = field == null ? "" : field + ":";
		switch (type) {
		case TERM:
			return prefix + value;
		case RANGE:
			return prefix + "[" + value + " TO " + upperBound + "]";
		default:
			return type + "(" + StringUtils.join(children, ", ") + ")";
		}
	}
}
