package eu.quavaza.ui.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;

/**
 * Simple attribute finder.
 * Class allows to find value of attribute in xml.
 * Using method:
 * <code>String involString = finder.find("&lt;sub attr1=&quot;second&quot;&gt;3&lt;/sub&gt;&lt;sup attr2=&quot;third&quot;&gt;3&lt;sup&gt;");
 * System.out.println("Result: ("+involString +")");
 * </code>  
 * First setup it with attribute name.
 * 
 *
 */
public class AttributeValueFinder {
	/**
	 * Kept so find can skip the attribute name when cutting out the value.
	 */
	private String attrName = null;
	private Pattern pattern = null;
	
	private Logger logger = LoggerFactory.getLogger(AttributeValueFinder.class);
	/**
	 * Searches for attribute value in xml given as string.
	 * 
	 * @param tag Tag with chosen attribute.
	 * @return Value of attribute in given tag.
	 */
	public String find(String tag){
		logger.debug("tag = {}",tag);
		if (tag == null){
			return null;
		}
		Matcher matcher = pattern.matcher(tag);
		if (matcher.find()){
			String res = matcher.group(0);
			// Drops the leading name, equals sign and quote, and the trailing quote. For attribute
			// "type" and match type="url" this is substring(6, 9), giving "url".
			return res.substring(attrName.length()+2, res.length()-1);
		}else{
			logger.warn("Could not find attribute={} in tag={}",attrName,tag);
		}
		return null;
	} 
	
	@SuppressWarnings("unused")
	private AttributeValueFinder(){};
	/**
	 * Creates new simple attribute finder. To find specified attribute in string.
	 * 
	 * @param attrName Name of attribute to find.
	 */
	public AttributeValueFinder(String attrName){
		if (StringUtils.isEmpty(attrName)){
			throw new SystemException("quavaza-common", "Attribute name is empty.");
		}
		this.attrName = attrName;
		// The name becomes a regex fragment as given, so pattern syntax in it is interpreted, not
		// matched literally.
		pattern = Pattern.compile(attrName+"=\"[^\"]*\"");
	}
}
