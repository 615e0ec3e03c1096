/* Stand-in for the maker's library (not available): the relation index, in memory, holding the sample data set. */
package pl.edu.sybeto.synat.api.services.index.relations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexSchema;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchChildrenQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.AncestryRelationDescription;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Publication documents by id, answering children and custom-object queries. At start it holds the
 * documents of the sample data set (see {@link SampleRelationDocuments}). Found documents are copies
 * with the parts the query asks for (attributes, hierarchy locations).
 */
public class InMemoryRelationIndex {

	private final Map<String, PublicationDocument> documents = new LinkedHashMap<String, PublicationDocument>();

	public InMemoryRelationIndex() {
		List<PublicationDocument> sample = SampleRelationDocuments.read();
		addDocuments(sample.toArray(new RelationIndexDocument[sample.size()]));
	}

	public synchronized void addDocuments(RelationIndexDocument... added) {
		for (RelationIndexDocument document : added) {
			documents.put(document.getId(), (PublicationDocument) document);
		}
	}

	/**
	 * The document, or null when the index has none of that id.
	 */
	public synchronized RelationIndexDocument getDocumentById(String id) {
		return documents.get(id);
	}

	public RelationIndexSchema getIndexSchema() {
		return new RelationIndexSchema();
	}

	public void validateQuery(RelationIndexQuery query) {
		if (!(query instanceof FetchChildrenQuery) && !(query instanceof FetchCustomObjectsQuery)) {
			throw new IllegalArgumentException("unsupported query: " + query);
		}
	}

	/**
	 * Children: the documents placed right under the parent in the hierarchy, in the order they were
	 * added. Custom objects: the documents meeting every criterion, sorted by the orders, then paged;
	 * the total count is that of all matching documents.
	 */
	public synchronized RelationIndexSearchResult performSearch(RelationIndexQuery query) {
		validateQuery(query);
		List<RelationIndexSearchResultItem> items = new ArrayList<RelationIndexSearchResultItem>();
		if (query instanceof FetchChildrenQuery) {
			FetchChildrenQuery children = (FetchChildrenQuery) query;
			for (PublicationDocument document : documents.values()) {
				for (HierarchyLocation location : document.getHierarchyLocations()) {
					if (location.getHierarchyId().equals(children.getHierarchyId())
							&& children.getParentId().equals(location.getParentId())) {
						items.add(new RelationIndexSearchResultItem(copy(document, children.getDataTypes()),
								new AncestryRelationDescription(children.getParentId(), location.getHierarchyId(), location.getLevelId(), true)));
						break;
					}
				}
			}
			return new RelationIndexSearchResult(items, items.size());
		}
		FetchCustomObjectsQuery custom = (FetchCustomObjectsQuery) query;
		List<PublicationDocument> found = new ArrayList<PublicationDocument>();
		for (PublicationDocument document : documents.values()) {
			if (matchesAll(document, custom.getCriteria())) {
				found.add(document);
			}
		}
		Collections.sort(found, chain(custom.getOrders()));
		int from = Math.min(custom.getFirst(), found.size());
		int to = (int) Math.min((long) from + custom.getCount(), found.size());
		for (PublicationDocument document : found.subList(from, to)) {
			items.add(new RelationIndexSearchResultItem(copy(document, custom.getDataTypes()),
					new AncestryRelationDescription("", "", "", false)));
		}
		return new RelationIndexSearchResult(items, found.size());
	}

	private static boolean matchesAll(PublicationDocument document, RelationalCriterion[] criteria) {
		for (RelationalCriterion criterion : criteria) {
			if (!criterion.matches(document)) {
				return false;
			}
		}
		return true;
	}

	private static Comparator<PublicationDocument> chain(final RelationOrder[] orders) {
		return new Comparator<PublicationDocument>() {
			public int compare(PublicationDocument a, PublicationDocument b) {
				for (RelationOrder order : orders) {
					int result = order.compare(a, b);
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		};
	}

	private static PublicationDocument copy(PublicationDocument document, RelationDataType[] dataTypes) {
		PublicationDocument copy = new PublicationDocument(document.getId());
		List<RelationDataType> types = Arrays.asList(dataTypes);
		if (types.contains(RelationDataType.ATTRIBUTES)) {
			copy.getAttributes().putAll(document.getAttributes());
		}
		if (types.contains(RelationDataType.HIERARCHY)) {
			copy.getHierarchyLocations().addAll(document.getHierarchyLocations());
		}
		return copy;
	}
}
