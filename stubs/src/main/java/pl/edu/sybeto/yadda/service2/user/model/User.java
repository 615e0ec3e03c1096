/* Stand-in for the maker's library (not available): a user of the user catalog, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String domain;
	private Map<String, String> attributes = new HashMap<String, String>();
	private Set<String> identifiers = new HashSet<String>();
	private Set<String> roles = new HashSet<String>();
	private Set<String> flags = new HashSet<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Set<String> getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(Set<String> identifiers) {
		this.identifiers = identifiers;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	public void setFlags(Set<String> flags) {
		this.flags = flags;
	}
}
