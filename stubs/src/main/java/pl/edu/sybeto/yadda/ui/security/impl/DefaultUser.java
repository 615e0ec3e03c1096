/* Stand-in for the maker's library (not available): a plain UI session user, written from the project's callers. */
package pl.edu.sybeto.yadda.ui.security.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.yadda.ui.security.User;

public class DefaultUser implements User, Serializable {

	private static final long serialVersionUID = 1L;

	private final String login;
	private final String password;
	private final String name;
	private final String email;
	private final boolean active;
	private final Map<String, String> attributes;

	public DefaultUser(String login, String password, String name, String email, boolean active,
			Map<String, String> attributes) {
		this.login = login;
		this.password = password;
		this.name = name;
		this.email = email;
		this.active = active;
		this.attributes = attributes;
	}

	public DefaultUser(String login, String password, String name, String email, Map<String, String> attributes) {
		this(login, password, name, email, true, attributes);
	}

	public DefaultUser(String login, String password, String name, String email) {
		this(login, password, name, email, true, new HashMap<String, String>());
	}

	@Override
	public String getLogin() {
		return login;
	}
}
