/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.filter.impl;

/**
 * A piece of a filtered text: a run of text or a markup tag.
 */
public interface IToken {

	enum TokenType {
		TEXT, TAG
	}

	TokenType getType();

	String getText();
}
