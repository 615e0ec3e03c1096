/*
 * Reads MSC categories from the relation index through the injected relation service.
 * getTopLevelItems fetches every document on the MSC top level, ordered by name. getByCode loads
 * one document and wraps it as an MscCategory whose parent code comes from its location in the MSC
 * hierarchy. MscCategory keeps a reference back to this object and calls getByCode and
 * getChildrenItems each time its parent or children are asked for, so nothing is cached.
 */
package eu.quavaza.service.client.msc;

import static eu.quavaza.service.relation.QuavazaRelationConstants.HIERARCHY_MSC;

import eu.quavaza.service.relation.QuavazaRelationConstants;
import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchChildrenQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.AncestryRelationDescription;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * The MSC categories held in the relation index: documents whose id is the code, placed in the
 * "MSC" hierarchy under their parent category.
 */
public class RelationIndexMscHierarchy implements MscHierarchy {

	private QuavazaRelationService relationService;

	@Override
	public List<RelationIndexSearchResultItem> getTopLevelItems() {
		// MSC_TOP_LEVEL is the level id "1" of the "MSC" hierarchy.
		return QuavazaRelationUtils.performSearchAll(relationService, new FetchCustomObjectsQuery(
				new RelationalCriterionBuilder().whereDocumentOnLevel(HIERARCHY_MSC, QuavazaRelationConstants.MSC_TOP_LEVEL).getValue(),
				RelationDataType.ALL, new RelationOrder[] { new ByAttribute(QuavazaRelationConstants.ATTRIBUTE_NAME) }));
	}

	@Override
	public MscCategory getByCode(String code) {
		PublicationDocument document = (PublicationDocument) relationService.getDocumentById(code);
		// An unknown code gives null.
		if (document != null) {
			// A document that exists but has no location in the "MSC" hierarchy also gives null.
			// Only the first MSC location found is used.
			for (HierarchyLocation location : document.getHierarchyLocations()) {
				if (location.getHierarchyId().equals(HIERARCHY_MSC)) {
					// The relation description is made of empty strings and true, because
					// MscCategory reads the category's code and name only from the item's target
					// document.
					return new MscCategory(this, new RelationIndexSearchResultItem(document,
							new AncestryRelationDescription("", "", "", true)), location.getParentId());
				}
			}
		}
		return null;
	}

	/**
	 * The subcategories of the code, in the order of the index.
	 */
	List<RelationIndexSearchResultItem> getChildrenItems(String code) {
		// No order is given, so children come back in the index's own order.
		return QuavazaRelationUtils.performSearchAll(relationService, new FetchChildrenQuery(code, HIERARCHY_MSC, RelationDataType.ALL));
	}

	public void setRelationService(QuavazaRelationService relationService) {
		this.relationService = relationService;
	}
}
