package eu.quavaza.service.client.msc;

import eu.quavaza.service.relation.QuavazaRelationConstants;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * An MSC category: its code, its label, its parent and its subcategories (read from the hierarchy
 * when asked).
 */
public class MscCategory {

	private final RelationIndexMscHierarchy hierarchy;

	private final RelationIndexSearchResultItem item;

	private final String parentCode;

	MscCategory(RelationIndexMscHierarchy hierarchy, RelationIndexSearchResultItem item, String parentCode) {
		this.hierarchy = hierarchy;
		this.item = item;
		this.parentCode = parentCode;
	}

	public String getCode() {
		return item.getTarget().getId();
	}

	/**
	 * The label with any markup tags removed.
	 */
	public String getNameWithoutTags() {
		return QuavazaRelationUtils.getAttribute(item.getTarget(), QuavazaRelationConstants.ATTRIBUTE_NAME).replaceAll("<[^>]*>", "");
	}

	public RelationIndexSearchResultItem getItem() {
		return item;
	}

	/**
	 * The parent category, null at the top level.
	 */
	public MscCategory getParent() {
		return parentCode == null ? null : hierarchy.getByCode(parentCode);
	}

	public List<MscCategory> getChildren() {
		List<MscCategory> children = new ArrayList<MscCategory>();
		for (RelationIndexSearchResultItem child : getChildrenItems()) {
			children.add(new MscCategory(hierarchy, child, getCode()));
		}
		return children;
	}

	public List<RelationIndexSearchResultItem> getChildrenItems() {
		return hierarchy.getChildrenItems(getCode());
	}
}
