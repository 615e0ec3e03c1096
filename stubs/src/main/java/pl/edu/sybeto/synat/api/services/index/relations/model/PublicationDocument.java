/* Stand-in for the maker's library (not available): a publication in the relation index. */
package pl.edu.sybeto.synat.api.services.index.relations.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.common.Sortable;

/**
 * A publication: its attributes by name and its places in the hierarchies (the first place is the
 * main one).
 */
public class PublicationDocument extends RelationIndexDocument {

	private final Map<String, Sortable<String>> attributes = new LinkedHashMap<String, Sortable<String>>();

	private final List<HierarchyLocation> hierarchyLocations = new ArrayList<HierarchyLocation>();

	public PublicationDocument(String id) {
		super(id);
	}

	public Map<String, Sortable<String>> getAttributes() {
		return attributes;
	}

	public List<HierarchyLocation> getHierarchyLocations() {
		return hierarchyLocations;
	}
}
