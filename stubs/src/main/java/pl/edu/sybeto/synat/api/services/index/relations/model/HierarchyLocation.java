/* Stand-in for the maker's library (not available): a document's place in one hierarchy. */
package pl.edu.sybeto.synat.api.services.index.relations.model;

/**
 * Level of a document in a hierarchy and its parent there (null at the top).
 */
public class HierarchyLocation {

	private final String hierarchyId;

	private final String levelId;

	private final String parentId;

	public HierarchyLocation(String hierarchyId, String levelId, String parentId) {
		this.hierarchyId = hierarchyId;
		this.levelId = levelId;
		this.parentId = parentId;
	}

	public String getHierarchyId() {
		return hierarchyId;
	}

	public String getLevelId() {
		return levelId;
	}

	public String getParentId() {
		return parentId;
	}
}
