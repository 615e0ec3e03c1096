package eu.quavaza.ui.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class finds link in XML. It finds reference in form of:
 * <blockquote>
 * <donnees>
 * <lien valeur="http://projecteuclid.org/getRecord?id=euclid.bams/1183516478" type="url"></lien>
 * </donnees>
 * </blockquote>
 *
 */
public class LinkFinder {
	private AttributeValueFinder linkFinder;
	private AttributedTagFinder tagFinder;
	private Logger logger = LoggerFactory.getLogger(LinkFinder.class);
	
	@SuppressWarnings("unused")
	private LinkFinder(){};
	
	/**
	 * Neither finder is checked here. A null one fails on the first findUrl.
	 */
	public LinkFinder(AttributeValueFinder linkFinder, AttributedTagFinder tagFinder){
		this.linkFinder = linkFinder;
		this.tagFinder = tagFinder;
	}
	
	/**
	 * It finds link in xml string.
	 * 
	 * @param xml XML which contains link.
	 * @return Address of the link inside.
	 */
	public String findUrl(String xml){
		logger.debug("xml = {}", xml );
		// When no tag matches, the null result is handed to the attribute finder, which returns
		// null for it. So a missing tag gives null, not an exception.
		return linkFinder.find(tagFinder.find(xml));
	}
	
	
}
