/* Stand-in for the maker's library (not available): a value with the key it sorts by. */
package pl.edu.sybeto.synat.api.services.common;

/**
 * A value and its sort key; values compare by their sort keys.
 */
public class Sortable<T> implements Comparable<Sortable<T>> {

	private final T value;

	private final String sortKey;

	public Sortable(T value, String sortKey) {
		this.value = value;
		this.sortKey = sortKey;
	}

	public T getValue() {
		return value;
	}

	public String getSortKey() {
		return sortKey;
	}

	public int compareTo(Sortable<T> other) {
		return sortKey.compareTo(other.sortKey);
	}
}
