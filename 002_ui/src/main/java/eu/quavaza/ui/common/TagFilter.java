package eu.quavaza.ui.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.ui.exceptions.SystemException;

/**
 * Class removes all tags given in constructor.
 * Example for <code>TagFilter rem = new TagFilter("i");</code> And <code>rem.filter(input)</code> for:<br>
 * &lt;a&gt;sample &lt;i&gt;content&lt;/i&gt; test&lt;/a&gt;
 * will return:<br>
 * &lt;a&gt;sample  test&lt;/a&gt;
 *
 */
public class TagFilter {
	private Logger logger = LoggerFactory.getLogger(TagFilter.class);
	private Pattern tagPattern = null;
	
	/**
	 * Removes tag given in constructor from given string.
	 * 
	 * @param toRemove Input string.
	 * @return String with removed tags.
	 */
	public String filter(String toRemove){
		// A null input throws NullPointerException.
		Matcher matcher = tagPattern.matcher(toRemove);
		return matcher.replaceAll("");
	}
	
	
	@SuppressWarnings("unused")
	private TagFilter(){};
	/**
	 * Creates filter for specified tag.
	 * 
	 * @param tagToBeRemoved Tag name
	 */
	public TagFilter(String tagToBeRemoved){
		if (StringUtils.isEmpty(tagToBeRemoved)){
			throw new SystemException("quavaza-common", "One tag to be removed must be specified.");
		}
		// The lazy .*? ends each removal at the first closing tag. So <i>a</i>b<i>c</i> leaves "b"
		// instead of removing everything between the outer ends. DOTALL lets a removed tag span
		// lines.
		tagPattern = Pattern.compile("<"+tagToBeRemoved+"(.*?)</"+tagToBeRemoved+">",Pattern.DOTALL);
		logger.debug("pattern = {}",tagPattern.pattern());
	}
}
