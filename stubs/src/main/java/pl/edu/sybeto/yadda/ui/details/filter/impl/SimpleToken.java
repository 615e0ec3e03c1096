/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.filter.impl;

/**
 * A token with its text and type.
 */
public class SimpleToken implements IToken {

	private final String text;
	private final TokenType type;

	public SimpleToken(String text, TokenType type) {
		this.text = text;
		this.type = type;
	}

	@Override
	public TokenType getType() {
		return type;
	}

	@Override
	public String getText() {
		return text;
	}
}
