/*
 * Role constants, each carrying its ROLE_-prefixed authority name.
 */
package eu.quavaza.ui.security.spring;

public enum RoleName {

	USER("ROLE_USER"),
	LIMITED("ROLE_LIMITED");

	public final String ROLE;

	private RoleName(String role) {
		ROLE = role;
	}

}
