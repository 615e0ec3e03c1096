/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.filter.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;

/**
 * Splits a text into tokens (a rich text into tags and text runs, any other text into one text
 * token), passes them through each processor in turn and joins what comes out.
 */
public class DetailsFilterImpl implements IDetailsFilter {

	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	private List<ITokenProcessor> processors = new ArrayList<ITokenProcessor>();

	@Override
	public String filter(String text, InputType type, IFilteringContext context) {
		if (text == null) {
			return null;
		}
		List<IToken> tokens = tokenize(text, type);
		for (ITokenProcessor processor : processors) {
			Stack<Object> stack = new Stack<Object>();
			Map<String, Object> processorContext = new HashMap<String, Object>();
			List<IToken> processed = new ArrayList<IToken>();
			for (IToken token : tokens) {
				processed.addAll(processor.process(token, stack, processorContext, context));
			}
			List<IToken> last = processor.finalize(stack, processorContext, context);
			if (last != null) {
				processed.addAll(last);
			}
			tokens = processed;
		}
		StringBuilder result = new StringBuilder();
		for (IToken token : tokens) {
			result.append(token.getText());
		}
		return result.toString();
	}

	private List<IToken> tokenize(String text, InputType type) {
		List<IToken> tokens = new ArrayList<IToken>();
		if (type != InputType.RICH_TEXT) {
			tokens.add(new SimpleToken(text, IToken.TokenType.TEXT));
			return tokens;
		}
		Matcher matcher = TAG.matcher(text);
		int index = 0;
		while (matcher.find()) {
			if (matcher.start() > index) {
				tokens.add(new SimpleToken(text.substring(index, matcher.start()), IToken.TokenType.TEXT));
			}
			tokens.add(new SimpleToken(matcher.group(), IToken.TokenType.TAG));
			index = matcher.end();
		}
		if (index < text.length()) {
			tokens.add(new SimpleToken(text.substring(index), IToken.TokenType.TEXT));
		}
		return tokens;
	}

	public void setProcessors(List<ITokenProcessor> processors) {
		this.processors = processors;
	}
}
