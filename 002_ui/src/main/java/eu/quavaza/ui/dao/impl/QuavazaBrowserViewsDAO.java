package eu.quavaza.ui.dao.impl;

import pl.edu.sybeto.yadda.ui.dao.browser.impl.BrowserViewsDAOImpl;

/**
 * 
 * QuavazaBrowserViewsDAO extends BrowserViewsDAOImpl so that no tags are required.
 *  
 *
 */
public class QuavazaBrowserViewsDAO extends BrowserViewsDAOImpl {

	public QuavazaBrowserViewsDAO(){
		// This runs after the superclass constructor, so it replaces any tags set there with an
		// empty array.
		requiredTags = new String[0];
	}
}
