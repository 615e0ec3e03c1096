/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.query;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.facet.Facet;

/**
 * A query: criteria joined by their operators, subqueries that must match as well, orders,
 * the window of results (first, size; a negative size means all) and the facets to count.
 */
public class SearchQuery {

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();
	private final List<SearchQuery> subqueries = new ArrayList<SearchQuery>();
	private final List<Order> orders = new ArrayList<Order>();
	private int first;
	private int size = -1;
	private Facet facet;

	public void addCriterion(SearchCriterion criterion) {
		criteria.add(criterion);
	}

	public void addSubquery(SearchQuery subquery) {
		subqueries.add(subquery);
	}

	public void addOrder(Order order) {
		orders.add(order);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}

	public List<SearchQuery> getSubqueries() {
		return subqueries;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Facet getFacet() {
		return facet;
	}

	public void setFacet(Facet facet) {
		this.facet = facet;
	}

	@Override
	public String toString() {
		return "SearchQuery" + criteria + (subqueries.isEmpty() ? "" : " subqueries " + subqueries) + (orders.isEmpty() ? "" : " orders " + orders);
	}
}
