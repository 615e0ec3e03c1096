package eu.quavaza.ui;

/**
 * Related to services providing connection to repository, etc.
 * 
 *
 */
public class BeanConstants {
	    

	/**
	 * Bean name of the UI repository service; lookups go by this string value.
	 */
	public static final String QUAVAZA_REPOSITORY = "QUAVAZA_UI_Repository";

}
