package eu.quavaza.ui.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;

/**
 * Tag finder. Searches for first hit of given tag.
 * 
 *
 */
public class TagFinder {
	private Logger logger = LoggerFactory.getLogger(TagFinder.class);
	private Pattern tagPattern = null;
	private boolean onlyContent = true;
	private String openTag = null;
	private String closeTag = null;
	/**
	 * If true then result of find method is only a content of tag.
	 * If false then result is the whole found tag, e.g.
	 * <code>&lt;tagName&gt;content&lt;/tagName&gt;</code>. Default: true
	 */
	public void setOnlyContent(boolean onlyContent) {
		this.onlyContent = onlyContent;
	}
	
	/**
	 * Performs find operation and returns result.
	 * 
	 * @param input XML with tags.
	 * @return Tag that was found. If find was unsuccesfull then null.
	 */
	public String find(String input){
		Matcher matcher = tagPattern.matcher(input);
		if ( matcher.find()){
			// Group 1 starts right after the tag name, so it still holds the rest of the opening
			// tag. For <sub a="x">3</sub> it is ' a="x">3'.
			String result = matcher.group(1);
			// Without '>' the opening tag was never closed before the closing tag was reached.
			if (!result.contains(">")){
				logger.warn("Not valid input. Missing > of open tag.Input = {} ", input);
				return null;
			}
			if (onlyContent){
				// Content starts after the first '>'. The example above gives "3".
				return result.substring(result.indexOf(">")+1);
			}else{
				// Rebuilds the full element from the same prefix and suffix used in the pattern,
				// so the result equals the matched text.
				return String.format("%s%s%s", openTag, result, closeTag);
			}
		}
		return null;
	}
	
	/**
	 * Creates new tag finder. To find specified tag.
	 * 
	 * @param name Name of tag that you want to find.
	 */
	public TagFinder(String name){
		if (StringUtils.isEmpty(name)){
			throw new SystemException("quavaza-common", "Name of tag cannot be empty.");
		}
		openTag = String.format("<%s", name);
		closeTag = String.format("</%s>", name);
		// Lazy, so only the first element up to its nearest closing tag is found.
		tagPattern  =  Pattern.compile(openTag+"(.*?)"+closeTag,Pattern.DOTALL);
	}
	@SuppressWarnings("unused")
	private TagFinder(){};
}
