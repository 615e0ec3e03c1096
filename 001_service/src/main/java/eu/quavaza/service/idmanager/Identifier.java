package eu.quavaza.service.idmanager;

import java.util.Objects;

/**
 * One identifier: a type (e.g. "doi", or "quavaza-id" for an eid) and a value. Two identifiers
 * with the same type and value are equal.
 */
public class Identifier {

	private final String type;
	private final String value;

	public Identifier(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Identifier)) {
			return false;
		}
		Identifier other = (Identifier) obj;
		return Objects.equals(type, other.type) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, value);
	}

	@Override
	public String toString() {
		return type + ":" + value;
	}

}
