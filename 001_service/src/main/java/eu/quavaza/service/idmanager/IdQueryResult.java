package eu.quavaza.service.idmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of queryId: one identifier set per eid matching the queried identifiers.
 */
public class IdQueryResult {

	private final List<IdentifierSet> identifierSetList = new ArrayList<IdentifierSet>();

	public List<IdentifierSet> getIdentifierSetList() {
		return identifierSetList;
	}

}
