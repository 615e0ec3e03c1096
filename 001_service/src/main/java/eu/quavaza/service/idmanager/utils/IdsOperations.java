/*
 * Operations on collections of identifiers.
 */
package eu.quavaza.service.idmanager.utils;

import eu.quavaza.service.idmanager.Identifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IdsOperations {

	private IdsOperations() {
	}

	/**
	 * The identifiers of ids that are not in toRemove.
	 */
	public static Collection<Identifier> substract(Collection<Identifier> ids, List<Identifier> toRemove) {
		// The copy leaves the caller's collection unchanged.
		List<Identifier> result = new ArrayList<Identifier>(ids);
		// removeAll compares by type and value and drops every duplicate. For example, [doi:1,
		// doi:1, isbn:2] minus [doi:1] gives [isbn:2].
		result.removeAll(toRemove);
		return result;
	}

}
