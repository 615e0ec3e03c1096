/*
 * Single-constant enum whose DOMAIN string is passed to user-catalog loads.
 */
package eu.quavaza.ui.security.spring;

public enum Domain {

	QUAVAZA("QUAVAZA");

	public final String DOMAIN;
	
	private Domain(String domain) {
		DOMAIN = domain;
	}
	
}
