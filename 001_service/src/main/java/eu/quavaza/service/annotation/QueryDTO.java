package eu.quavaza.service.annotation;

import java.io.Serializable;

/**
 * Paging and order of an annotation query: at most limit results from offset on, ordered by a
 * SPARQL order condition such as "DESC(?date)" (null: no order).
 */
public class QueryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int limit;

	private final int offset;

	private final String order;

	public QueryDTO(int limit, int offset, String order) {
		this.limit = limit;
		this.offset = offset;
		this.order = order;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public String getOrder() {
		return order;
	}
}
