/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * An affiliation of an element's contributors, referred to by its identity.
 */
public class YAffiliation extends AbstractA<YAffiliation> {

	private final String identity;
	private final String simpleText;

	public YAffiliation(String identity, String simpleText) {
		this.identity = identity;
		this.simpleText = simpleText;
	}

	public String getIdentity() {
		return identity;
	}

	public String getSimpleText() {
		return simpleText;
	}
}
