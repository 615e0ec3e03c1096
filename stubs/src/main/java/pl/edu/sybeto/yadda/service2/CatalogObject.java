/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A catalog object with its metadata parts; an object holds at most one part of each type.
 */
public class CatalogObject<T> extends CatalogObjectMeta {

	private final Set<CatalogObjectPart<T>> parts = new LinkedHashSet<CatalogObjectPart<T>>();

	/**
	 * Adds the part, replacing a part of the same type.
	 */
	public void addPart(CatalogObjectPart<T> part) {
		for (Iterator<CatalogObjectPart<T>> it = parts.iterator(); it.hasNext();) {
			if (it.next().getType().equals(part.getType())) {
				it.remove();
			}
		}
		parts.add(part);
	}

	public Set<CatalogObjectPart<T>> getParts() {
		return parts;
	}

}
