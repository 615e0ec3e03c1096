/*
 * Answers browsing queries against the relation index: a document by id, the children of a parent
 * (optionally limited to one hierarchy level), and one page of a level's documents filtered by a
 * name prefix. Each query is built with a RelationalCriterionBuilder, wrapped in a
 * FetchCustomObjectsQuery with a single by-attribute order, and sent to the injected relation
 * service. findAll returns the whole item list through performSearchAll, while findByFirstLetter
 * returns one page of the result. setRelationService must be called before any query.
 */
package eu.quavaza.service.browse;

import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Browsing through the relation service.
 */
public class BrowseServiceImpl implements BrowseService {

	private QuavazaRelationService relationService;

	@Override
	public PublicationDocument getDocumentById(String id) {
		// A document of another RelationIndexDocument type fails the cast with a
		// ClassCastException, while a null result passes through as null.
		return (PublicationDocument) relationService.getDocumentById(id);
	}

	@Override
	public List<RelationIndexSearchResultItem> findAllChildren(String parentId, HierarchyLevel level, Attribute orderBy) {
		return findAll(onLevel(level).whereParentIdEquals(parentId), orderBy);
	}

	@Override
	public List<RelationIndexSearchResultItem> findAllChildren(String parentId, Attribute orderBy) {
		// With no level criterion, this overload returns the parent's children in every hierarchy
		// and on every level.
		return findAll(new RelationalCriterionBuilder().whereParentIdEquals(parentId), orderBy);
	}

	@Override
	public RelationIndexSearchResult findByFirstLetter(String prefix, HierarchyLevel level, String parentId, int first, int count) {
		RelationalCriterionBuilder criteria = onLevel(level);
		// A null parentId searches the whole level, not only one parent's children.
		if (parentId != null) {
			criteria.whereParentIdEquals(parentId);
		}
		// A null or empty prefix adds no name filter, so every document on the level is returned.
		if (StringUtils.isNotEmpty(prefix)) {
			// Pattern.quote makes the prefix literal, and the flags make matching case-insensitive
			// with "." also matching line breaks. For example, "a.b" becomes "(?is)\Qa.b\E.*".
			criteria.whereAttributeRegexEquals(Attribute.NAME.getName(), "(?is)" + Pattern.quote(prefix) + ".*", true);
		}
		// The order is always by name, whatever the caller wants, and first and count select the
		// page.
		return relationService.performSearch(new FetchCustomObjectsQuery(criteria.getValue(), first, count,
				RelationDataType.ALL, orderBy(Attribute.NAME)));
	}

	private List<RelationIndexSearchResultItem> findAll(RelationalCriterionBuilder criteria, Attribute orderBy) {
		return QuavazaRelationUtils.performSearchAll(relationService,
				new FetchCustomObjectsQuery(criteria.getValue(), RelationDataType.ALL, orderBy(orderBy)));
	}

	private static RelationalCriterionBuilder onLevel(HierarchyLevel level) {
		// For example, HierarchyLevel.JOURNAL gives whereDocumentOnLevel("Journal", "journal").
		return new RelationalCriterionBuilder().whereDocumentOnLevel(level.getHierarchy().getName(), level.getName());
	}

	private static RelationOrder[] orderBy(Attribute attribute) {
		return new RelationOrder[] { new ByAttribute(attribute.getName()) };
	}

	public void setRelationService(QuavazaRelationService relationService) {
		this.relationService = relationService;
	}
}
