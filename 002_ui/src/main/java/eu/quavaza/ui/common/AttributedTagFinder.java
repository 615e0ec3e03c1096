package eu.quavaza.ui.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;

/**
 * Simple tag finder.
 * Class allows to find tag with given attribute value in xml.
 * Using method:
 * <code>String involString = finder.find("&lt;sub attr1=&quot;third&quot;&gt;3&lt;/sub&gt;&lt;sup&gt;3&lt;/sup&gt;");
 * System.out.println("Result: ("+involString +")");
 * </code>  
 * First setup it with tag name, attribute name and attribute value.
 * 
 *
 */
public class AttributedTagFinder {
	private Pattern tagPattern = null;
	private boolean onlyContent = false;
	
	private Logger logger = LoggerFactory.getLogger(AttributedTagFinder.class);
	/**
	 * If true then result of find method is only a content of tag.
	 * If false then result is the whole found tag, e.g.
	 * <code>&lt;tagName attr=&quot;value&quot;&gt;content&lt;/tagName&gt;</code>. Default: false
	 */
	public void setOnlyContent(boolean onlyContent) {
		this.onlyContent = onlyContent;
	}
	@SuppressWarnings("unused")
	private AttributedTagFinder(){};
	/**
	 * Create tag finder for tag with matching attribute.
	 * 
	 * @param tag Name of tag.
	 * @param attributeName Name of attribute.
	 * @param attributeValue Required value of attribute.
	 */
	public AttributedTagFinder(String tag, String attributeName, String attributeValue){
		if (StringUtils.isEmpty(tag)){
			throw new SystemException("quavaza-common", "Name of tag is empty.");
		}
		if (StringUtils.isEmpty(attributeName)){
			throw new SystemException("quavaza-common", "Attribute name is empty.");
		}
		if (StringUtils.isEmpty(attributeValue)){
			throw new SystemException("quavaza-common", "Attribute value is empty.");
		}
		String openTag = String.format("<%s", tag);
		String closeTag = String.format("</%s>", tag);
		// The lazy [^>]*? keeps the attribute search inside the opening tag. Content [^<]* rules
		// out nested tags, so an element with children never matches. For tag "lien", attribute
		// "type" and value "url", <lien valeur="x" type="url"></lien> matches with group 1 empty.
		// The value is a regex fragment too.
		tagPattern  =  Pattern.compile(openTag+"[^>]*?"+attributeName+"=\""+attributeValue+"\"[^>]*>([^<]*)"+closeTag,Pattern.DOTALL);
	}
	
	public String find(String input){
		// A null input throws NullPointerException from Pattern.matcher.
		Matcher matcher = tagPattern.matcher(input);
		logger.debug("input = {}",input );
		if ( matcher.find()){
			if (onlyContent){
				return matcher.group(1);
			}else{
				return matcher.group(0);
			}
		}
		// No match gives null, and LinkFinder passes that straight on.
		return null;
	}
}
