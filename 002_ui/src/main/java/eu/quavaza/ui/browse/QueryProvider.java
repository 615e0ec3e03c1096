/*
 * Contract for building a relation-index query over one window of results.
 */
package eu.quavaza.ui.browse;

import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;

interface QueryProvider {
	RelationIndexQuery getSearchQuery(int firstItem, int count);
}
