/* Stand-in for the maker's library (not available): an order of the documents a query returns. */
package pl.edu.sybeto.synat.api.services.index.relations.query.order;

import java.util.Comparator;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;

public abstract class RelationOrder implements Comparator<PublicationDocument> {
}
