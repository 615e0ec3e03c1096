/* Stand-in for the maker's library (not available): one condition on a document of the relation index. */
package pl.edu.sybeto.synat.api.services.index.relations.query.criteria;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;

public abstract class RelationalCriterion {

	public abstract boolean matches(PublicationDocument document);
}
