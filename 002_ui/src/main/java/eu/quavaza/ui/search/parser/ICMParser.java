/*
 * Reads the whole stream as UTF-8 text, splits it into a token list ending with an END token, then
 * parses it by recursive descent in which each grammar rule is one method and position is the
 * shared cursor into the tokens. A field name is passed down the calls, so every term under a
 * field group gets that field and terms outside any group get null. The stream is read to its end
 * on the first parseQuery call, so one parser handles one query.
 */
package eu.quavaza.ui.search.parser;

import eu.quavaza.ui.search.parser.auxil.BooleanNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Parser of the classic query syntax (UTF-8 text):
 * 
 * <pre>
 * query   := or EOF
 * or      := and ("OR" and)*
 * and     := not (["AND"] not)*            adjacent operands are joined by AND
 * not     := "NOT" not | primary
 * primary := "(" or ")" | field ":" value | value
 * value   := word | "quoted phrase" | "(" or ")" | "[" word "TO" word "]"
 * </pre>
 * 
 * A field name (letters, digits, '_') applies to everything in its value, e.g. author:(a OR b).
 * Words may end in the wildcard *. The operators are upper case.
 */
public class ICMParser {

	private static final Pattern FIELD = Pattern.compile("([A-Za-z][A-Za-z0-9_]*):(.*)", Pattern.DOTALL);

	private enum Kind {
		WORD, PHRASE, FIELD, OPEN, CLOSE, OPEN_RANGE, CLOSE_RANGE, AND, OR, NOT, END
	}

	private static class Token {
		final Kind kind;
		final String text;

		Token(Kind kind, String text) {
			this.kind = kind;
			this.text = text;
		}
	}

	private final InputStream input;
	private List<Token> tokens;
	private int position;

	public ICMParser(InputStream input) {
		this.input = input;
	}

	/**
	 * Also throws for text left after a complete expression, e.g. "a )".
	 */
	public BooleanNode parseQuery() throws ParseException {
		try {
			tokens = tokenize(IOUtils.toString(input, "UTF-8"));
		} catch (IOException e) {
			throw new ParseException("Cannot read the query: " + e.getMessage());
		}
		position = 0;
		if (peek() == Kind.END) {
			throw new ParseException("Empty query");
		}
		BooleanNode query = or(null);
		if (peek() != Kind.END) {
			throw new ParseException("Unexpected '" + tokens.get(position).text + "'");
		}
		return query;
	}

	private BooleanNode or(String field) throws ParseException {
		List<BooleanNode> operands = new ArrayList<BooleanNode>();
		operands.add(and(field));
		while (peek() == Kind.OR) {
			position++;
			operands.add(and(field));
		}
		return operands.size() == 1 ? operands.get(0) : BooleanNode.group(BooleanNode.Type.OR, operands);
	}

	private BooleanNode and(String field) throws ParseException {
		List<BooleanNode> operands = new ArrayList<BooleanNode>();
		operands.add(not(field));
		// Any token other than OR, ")" or the end starts another operand joined by AND, so "a b OR
		// c" gives OR(AND(a, b), c); a stray "]" then fails inside primary.
		while (true) {
			if (peek() == Kind.AND) {
				position++;
			} else if (peek() == Kind.OR || peek() == Kind.CLOSE || peek() == Kind.END) {
				break;
			}
			operands.add(not(field));
		}
		return operands.size() == 1 ? operands.get(0) : BooleanNode.group(BooleanNode.Type.AND, operands);
	}

	private BooleanNode not(String field) throws ParseException {
		if (peek() == Kind.NOT) {
			position++;
			return BooleanNode.not(not(field));
		}
		return primary(field);
	}

	private BooleanNode primary(String field) throws ParseException {
		Token token = next();
		switch (token.kind) {
		case FIELD:
			return value(token.text);
		case OPEN:
		case OPEN_RANGE:
		case WORD:
		case PHRASE:
			// Steps back so value reads this token itself with the inherited field; a FIELD token
			// instead makes its own name the field for the next value.
			position--;
			return value(field);
		default:
			throw new ParseException(token.kind == Kind.END ? "Unexpected end of the query" : "Unexpected '" + token.text + "'");
		}
	}

	private BooleanNode value(String field) throws ParseException {
		Token token = next();
		switch (token.kind) {
		case WORD:
		case PHRASE:
			return BooleanNode.term(field, token.text);
		case OPEN:
			BooleanNode group = or(field);
			expect(Kind.CLOSE, ")");
			return group;
		case OPEN_RANGE:
			// Bounds and "TO" are plain WORD tokens, since only AND, OR and NOT become operator
			// tokens; "[1990 TO 2000]" gives range(field, 1990, 2000).
			String lower = expect(Kind.WORD, "a lower bound");
			if (!"TO".equals(expect(Kind.WORD, "TO"))) {
				throw new ParseException("Expected TO in a range");
			}
			String upper = expect(Kind.WORD, "an upper bound");
			expect(Kind.CLOSE_RANGE, "]");
			return BooleanNode.range(field, lower, upper);
		default:
			throw new ParseException("Expected a value after " + (field == null ? "" : field + ":"));
		}
	}

	private String expect(Kind kind, String what) throws ParseException {
		Token token = next();
		if (token.kind != kind) {
			throw new ParseException("Expected " + what);
		}
		return token.text;
	}

	private Kind peek() {
		return tokens.get(position).kind;
	}

	private Token next() {
		Token token = tokens.get(position);
		// Never moves past END, so peek and next stay in range however many tokens are asked for.
		if (token.kind != Kind.END) {
			position++;
		}
		return token;
	}

	private static List<Token> tokenize(String text) throws ParseException {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')' || c == '[' || c == ']') {
				Kind kind = c == '(' ? Kind.OPEN : c == ')' ? Kind.CLOSE : c == '[' ? Kind.OPEN_RANGE : Kind.CLOSE_RANGE;
				tokens.add(new Token(kind, String.valueOf(c)));
				i++;
			} else if (c == '"') {
				int end = text.indexOf('"', i + 1);
				if (end < 0) {
					throw new ParseException("Unterminated phrase");
				}
				// The phrase text keeps its quote marks.
				tokens.add(new Token(Kind.PHRASE, text.substring(i, end + 1)));
				i = end + 1;
			} else {
				int end = i;
				// A word stops at whitespace, a bracket or a quote, so ab"c d" yields the word ab
				// and the phrase "c d".
				while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && "()[]\"".indexOf(text.charAt(end)) < 0) {
					end++;
				}
				addWord(tokens, text.substring(i, end));
				i = end;
			}
		}
		tokens.add(new Token(Kind.END, ""));
		return tokens;
	}

	private static void addWord(List<Token> tokens, String word) {
		// The greedy second group keeps later colons in the value: "a:b:c" gives field a and word
		// "b:c". "author:" alone yields only the FIELD token, so the next token, e.g. "(",
		// supplies the value.
		Matcher field = FIELD.matcher(word);
		if (field.matches()) {
			tokens.add(new Token(Kind.FIELD, field.group(1)));
			if (field.group(2).length() > 0) {
				tokens.add(new Token(Kind.WORD, field.group(2)));
			}
		} else if ("AND".equals(word) || "OR".equals(word) || "NOT".equals(word)) {
			// The enum constants share these names, so valueOf maps each operator word to its
			// kind; lower-case "and" stays a word.
			tokens.add(new Token(Kind.valueOf(word), word));
		} else {
			tokens.add(new Token(Kind.WORD, word));
		}
	}
}
