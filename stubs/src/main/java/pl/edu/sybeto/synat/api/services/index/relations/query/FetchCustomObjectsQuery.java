/* Stand-in for the maker's library (not available): the documents meeting every criterion, ordered and paged. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;

public class FetchCustomObjectsQuery implements RelationIndexQuery {

	private final RelationalCriterion[] criteria;

	private final int first;

	private final int count;

	private final RelationDataType[] dataTypes;

	private final RelationOrder[] orders;

	/**
	 * All matching documents.
	 */
	public FetchCustomObjectsQuery(RelationalCriterion[] criteria, RelationDataType[] dataTypes, RelationOrder[] orders) {
		this(criteria, 0, Integer.MAX_VALUE, dataTypes, orders);
	}

	/**
	 * At most count matching documents, from the zero-based position first.
	 */
	public FetchCustomObjectsQuery(RelationalCriterion[] criteria, int first, int count, RelationDataType[] dataTypes,
			RelationOrder[] orders) {
		this.criteria = criteria;
		this.first = first;
		this.count = count;
		this.dataTypes = dataTypes;
		this.orders = orders;
	}

	public RelationalCriterion[] getCriteria() {
		return criteria;
	}

	public int getFirst() {
		return first;
	}

	public int getCount() {
		return count;
	}

	public RelationDataType[] getDataTypes() {
		return dataTypes;
	}

	public RelationOrder[] getOrders() {
		return orders;
	}
}
