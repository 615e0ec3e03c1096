/* Stand-in for the maker's library (not available): an OpenID credential, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.credential;

public class OpenIdCredential extends Credential {

	private static final long serialVersionUID = 1L;

	private String openIdIdentifier;

	public String getOpenIdIdentifier() {
		return openIdIdentifier;
	}

	public void setOpenIdIdentifier(String openIdIdentifier) {
		this.openIdIdentifier = openIdIdentifier;
	}
}
