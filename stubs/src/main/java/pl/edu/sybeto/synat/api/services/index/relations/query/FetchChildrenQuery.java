/* Stand-in for the maker's library (not available): the children of a document in one hierarchy. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

public class FetchChildrenQuery implements RelationIndexQuery {

	private final String parentId;

	private final String hierarchyId;

	private final RelationDataType[] dataTypes;

	public FetchChildrenQuery(String parentId, String hierarchyId, RelationDataType[] dataTypes) {
		this.parentId = parentId;
		this.hierarchyId = hierarchyId;
		this.dataTypes = dataTypes;
	}

	public String getParentId() {
		return parentId;
	}

	public String getHierarchyId() {
		return hierarchyId;
	}

	public RelationDataType[] getDataTypes() {
		return dataTypes;
	}
}
