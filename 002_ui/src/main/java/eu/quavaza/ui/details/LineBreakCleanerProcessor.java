/*
 * Cleans text tokens one at a time. In each TEXT token, the first run of newline characters
 * becomes a single space, and a token left empty or all whitespace is dropped. Tokens of any other
 * type pass through unchanged. process keeps no state in the processor stack or context, and
 * finalize returns null rather than a list.
 */
package eu.quavaza.ui.details;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.filter.impl.IToken;
import pl.edu.sybeto.yadda.ui.details.filter.impl.ITokenProcessor;
import pl.edu.sybeto.yadda.ui.details.filter.impl.SimpleToken;

/**
 * Processor replacing the first run of line breaks in text tokens with a space
 * and dropping text tokens left empty or blank.
 */
public class LineBreakCleanerProcessor implements ITokenProcessor {

	/**
	 * The possessive `\n++` takes one or more newlines in a row as a single run. With
	 * replaceFirst, "a\n\nb\nc" becomes "a b\nc". A "\r" is not matched and stays in the text.
	 */
	Pattern pattern = Pattern.compile("\\n++");
	
	@Override
	public List<IToken> finalize(Stack<Object> processorStack, Map<String, Object> processorContext, IFilteringContext context) {
		return null;
	}

	@Override
	public List<IToken> process(IToken token, Stack<Object> processorStack, Map<String, Object> processorContext, IFilteringContext context) {

		List<IToken> result = new ArrayList<IToken>(1);
		
		if (!token.getType().equals(IToken.TokenType.TEXT)){
			result.add(token);
		} else {
			String cleanedText = pattern.matcher(token.getText()).replaceFirst(" ");
			// The length test is needed because an empty string fails matches("\\s++"). A lone
			// "\n" turns into " " and is dropped here, leaving the list empty.
			if (cleanedText.length() > 0 && !cleanedText.matches("\\s++")){
				result.add(new SimpleToken(cleanedText, IToken.TokenType.TEXT));
			}
		}
		return result;
	}

}
