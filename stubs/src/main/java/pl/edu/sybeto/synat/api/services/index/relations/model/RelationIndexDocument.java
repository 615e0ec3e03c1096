/* Stand-in for the maker's library (not available): a document of the relation index. */
package pl.edu.sybeto.synat.api.services.index.relations.model;

public class RelationIndexDocument {

	private final String id;

	public RelationIndexDocument(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
