package eu.quavaza.service.idmanager;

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
		return equal(type, other.type) && equal(value, other.value);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return 31 * (type == null ? 0 : type.hashCode()) + (value == null ? 0 : value.hashCode());
	}

	@Override
	public String toString() {
		return type + ":" + value;
	}

}
