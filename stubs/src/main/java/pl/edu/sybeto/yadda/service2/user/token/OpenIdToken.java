/* Stand-in for the maker's library (not available): an OpenID identifier to verify, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.token;

public class OpenIdToken {

	private final String identifier;
	private final String domain;

	public OpenIdToken(String identifier, String domain) {
		this.identifier = identifier;
		this.domain = domain;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDomain() {
		return domain;
	}
}
