/* Stand-in for the maker's library (not available): one document found in the relation index. */
package pl.edu.sybeto.synat.api.services.index.relations.result;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;

public class RelationIndexSearchResultItem {

	private final PublicationDocument target;

	public RelationIndexSearchResultItem(PublicationDocument target, AncestryRelationDescription relation) {
		this.target = target;
	}

	public PublicationDocument getTarget() {
		return target;
	}
}
