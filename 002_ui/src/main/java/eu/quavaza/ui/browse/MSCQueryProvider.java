/*
 * Supplies a relation-index query for documents at the MSCARTICLE_DOCUMENT level of the
 * MSC_ARTICLE hierarchy whose parent id equals the given one, optionally narrowed by a name
 * pattern from the inherited makeRegexpFromPrefix. Both inputs are fixed at construction, and each
 * getSearchQuery call rebuilds the criteria.
 */
package eu.quavaza.ui.browse;

import eu.quavaza.service.browse.Hierarchy;
import eu.quavaza.service.browse.HierarchyLevel;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;

public class MSCQueryProvider extends PrefixQueryProvider implements QueryProvider {
	
    protected final String parentId;
    protected final String prefix;

	public MSCQueryProvider(String parentId, String prefix) {
		this.parentId=parentId;
		this.prefix=prefix;
	}
	
	private RelationalCriterion[] buildCriterions() {
		RelationalCriterionBuilder criterions = new RelationalCriterionBuilder()
        .whereDocumentOnLevel(Hierarchy.MSC_ARTICLE.getName(), HierarchyLevel.MSCARTICLE_DOCUMENT.getName())
        .whereParentIdEquals(parentId);
		// A null, blank or unconvertible prefix adds no name criterion, so every document under
		// the parent matches; prefix "a" adds the pattern "[aA](?s).*".
		String regexp = makeRegexpFromPrefix(prefix);
		if(StringUtils.isNotBlank(regexp)) {
		    criterions.whereAttributeRegexEquals("name", regexp,true);
		}
		return criterions.getValue();
	}
	
	@Override
    public RelationIndexQuery getSearchQuery(int firstItem, int count) {
        // Asks for attributes and hierarchy data, sorted by name, for the window of count items
        // starting at firstItem.
        return new FetchCustomObjectsQuery(buildCriterions(), firstItem, count,
                                           new RelationDataType[] { RelationDataType.ATTRIBUTES, RelationDataType.HIERARCHY },
                                           new RelationOrder[] { new ByAttribute("name")});
    }
}
