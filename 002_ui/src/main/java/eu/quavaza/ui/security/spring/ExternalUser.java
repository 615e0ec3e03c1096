package eu.quavaza.ui.security.spring;

import java.io.Serializable;

/**
 * Principal of a user signed in with an external identity (name "GOOGLE" or "OPEN_ID") that is
 * bound to no local account.
 */
public class ExternalUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String identifier;

	public ExternalUser(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
