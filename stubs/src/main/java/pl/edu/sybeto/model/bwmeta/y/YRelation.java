/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A typed relation of an element (e.g. "same-as") with attributes.
 */
public class YRelation extends AbstractA<YRelation> {

	private final String type;

	public YRelation(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
