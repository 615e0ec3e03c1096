/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.filter.impl;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;

/**
 * One step of the details filter: turns each token into zero or more tokens, and may give more at
 * the end of the text (null for none).
 */
public interface ITokenProcessor {

	List<IToken> process(IToken token, Stack<Object> processorStack, Map<String, Object> processorContext,
			IFilteringContext context);

	List<IToken> finalize(Stack<Object> processorStack, Map<String, Object> processorContext, IFilteringContext context);
}
