/* Stand-in for the maker's library (not available): builds the criteria of a relation index query. */
package pl.edu.sybeto.synat.api.services.index.relations.query.criteria;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;

/**
 * Collects criteria; a document meets the query when it meets them all.
 */
public class RelationalCriterionBuilder {

	private final List<RelationalCriterion> criteria = new ArrayList<RelationalCriterion>();

	/**
	 * The document has a place on the level of the hierarchy.
	 */
	public RelationalCriterionBuilder whereDocumentOnLevel(final String hierarchyId, final String levelId) {
		criteria.add(new RelationalCriterion() {
			@Override
			public boolean matches(PublicationDocument document) {
				for (HierarchyLocation location : document.getHierarchyLocations()) {
					if (location.getHierarchyId().equals(hierarchyId) && location.getLevelId().equals(levelId)) {
						return true;
					}
				}
				return false;
			}
		});
		return this;
	}

	/**
	 * The document has a place right under the parent, in any hierarchy.
	 */
	public RelationalCriterionBuilder whereParentIdEquals(final String parentId) {
		criteria.add(new RelationalCriterion() {
			@Override
			public boolean matches(PublicationDocument document) {
				for (HierarchyLocation location : document.getHierarchyLocations()) {
					if (parentId.equals(location.getParentId())) {
						return true;
					}
				}
				return false;
			}
		});
		return this;
	}

	/**
	 * The value of the attribute matches the regular expression: as a whole when fullMatch,
	 * otherwise somewhere in it.
	 */
	public RelationalCriterionBuilder whereAttributeRegexEquals(final String attribute, String regex, final boolean fullMatch) {
		final Pattern pattern = Pattern.compile(regex);
		criteria.add(new RelationalCriterion() {
			@Override
			public boolean matches(PublicationDocument document) {
				Sortable<String> value = document.getAttributes().get(attribute);
				if (value == null) {
					return false;
				}
				return fullMatch ? pattern.matcher(value.getValue()).matches() : pattern.matcher(value.getValue()).find();
			}
		});
		return this;
	}

	public RelationalCriterion[] getValue() {
		return criteria.toArray(new RelationalCriterion[criteria.size()]);
	}
}
