/* Stand-in for a library class not available (Aduna's commons collections are not served): only what the project's files use. */
package info.aduna.collections;

import java.util.LinkedHashMap;

/**
 * A map keeping its entries in insertion order.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
