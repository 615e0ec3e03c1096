/*
 * Turns annotation search criteria into a fixed map of string values. Callers set criteria on the
 * nested Builder through chained setters, and build() passes the builder to the private
 * constructor. The constructor converts each criterion to a string once and stores it under its
 * own key. The getters of the query then read those strings back, and getQueriesMap exposes the
 * same map.
 */
package eu.quavaza.ui.annotation.impl;

import eu.quavaza.ui.annotation.AnnotationDescriptor;
import eu.quavaza.ui.annotation.AnnotationQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Simple annotation query implementation. To build, use SimpleAnnotationQuery.Builder class
 *
 */
public class SimpleAnnotationQuery implements AnnotationQuery {

	/**
	 * Single store for every criterion after construction. The constructor puts all eleven keys,
	 * so criteria left unset in the builder still get a key, with a null value for the plain
	 * string ones.
	 */
	private final Map<String, String> query = new HashMap<String, String>();

	/**
	 * Internal map keys used only to file and look up values; callers see their text only through
	 * getQueriesMap.
	 */
	private static final String OFFSET_KEY = "OFFSET_KEY";
	private static final String LIMIT_KEY = "LIMIT_KEY";
	private static final String ORDER_KEY = "ORDER_KEY";
	private static final String USER_ID_KEY = "USER_ID_KEY";
	private static final String TARGET_ID_KEY = "TARGET_ID_KEY";
	private static final String SECONDARY_TARGET_ID_KEY = "SECONDARY_TARGET_ID_KEY";
	private static final String LANGUAGE_KEY = "LANGUAGE_KEY";
	private static final String TYPE_KEY = "TYPE_KEY";
	private static final String FORMAT_KEY = "FORMAT_KEY";
	private static final String VISIBILITY_KEY = "VISIBILITY_KEY";
	private static final String STATE_KEY = "STATE_KEY";

	/**
	 * The defaults give a page of 10 results starting at offset 0 with no other criterion. Each
	 * setter returns this, so calls can be chained before build().
	 */
	public static class Builder {
		private Integer limit = 10;
		private Integer offset = 0;
		private String order = null;
		private String userId = null;
		private String targetId = null;
		private String secondaryTarget = null;
		private String language = null;
		private AnnotationDescriptor.TYPE type = null;
		private AnnotationDescriptor.FORMAT format = null;
		private AnnotationDescriptor.STATE state = null;
		private AnnotationDescriptor.VISIBILITY visibility = null;

		/**
		 * Each call creates a new query from the builder's current values in a new map, so the
		 * builder can be changed and built again without affecting earlier queries.
		 */
		public AnnotationQuery build() {
			return new SimpleAnnotationQuery(this);
		}
		
		public String getOrder() {
			return order;
		}

		public Builder setOrder(String order) {
			this.order = order;
			return this;
		}
		
		public Integer getOffset() {
			return offset;
		}
		
		public Builder setOffset(Integer offset) {
			this.offset = offset;
			return this;
		}
		

		public String getUserId() {
			return userId;
		}

		public Builder setUserId(String userId) {
			this.userId = userId;
			return this;
		}

		public String getTargetId() {
			return targetId;
		}

		public Builder setTargetId(String targetId) {
			this.targetId = targetId;
			return this;
		}

		public String getSecondaryTarget() {
			return secondaryTarget;
		}

		public Builder setSecondaryTarget(String secondaryTarget) {
			this.secondaryTarget = secondaryTarget;
			return this;
		}

		public AnnotationDescriptor.TYPE getType() {
			return type;
		}

		public Builder setType(AnnotationDescriptor.TYPE type) {
			this.type = type;
			return this;
		}

		public AnnotationDescriptor.FORMAT getFormat() {
			return format;
		}

		public Builder setFormat(AnnotationDescriptor.FORMAT format) {
			this.format = format;
			return this;
		}

		public AnnotationDescriptor.STATE getState() {
			return state;
		}

		public Builder setState(AnnotationDescriptor.STATE state) {
			this.state = state;
			return this;
		}

		public AnnotationDescriptor.VISIBILITY getVisibility() {
			return visibility;
		}

		public Builder setVisibility(AnnotationDescriptor.VISIBILITY visibility) {
			this.visibility = visibility;
			return this;
		}

		public Integer getLimit() {
			return limit;
		}

		public Builder setLimit(Integer limit) {
			this.limit = limit;
			return this;
		}
		
		public String getLanguage() {
			return language;
		}
		
		public Builder setLanguage(String language) {
			this.language = language;
			return this;
		}
	}

	/**
	 * Offset and limit must be non-null, because toString is called on them directly; a builder
	 * given setLimit(null) fails here with a NullPointerException. Other values may be null and go
	 * into the HashMap as they are.
	 */
	private SimpleAnnotationQuery(Builder builder) {
		query.put(OFFSET_KEY, builder.getOffset().toString());
		query.put(LIMIT_KEY, builder.getLimit().toString());
		query.put(ORDER_KEY, builder.getOrder());
		query.put(USER_ID_KEY, builder.getUserId());
		query.put(TARGET_ID_KEY, builder.getTargetId());
		query.put(SECONDARY_TARGET_ID_KEY, builder.getSecondaryTarget());
		query.put(LANGUAGE_KEY, builder.getLanguage());
		// Enum criteria are stored as the string returned by AnnotationDescriptor.resolve, so
		// getType and the like return that string, not the enum.
		query.put(TYPE_KEY, AnnotationDescriptor.resolve(builder.getType()));
		query.put(FORMAT_KEY, AnnotationDescriptor.resolve(builder.getFormat()));
		query.put(VISIBILITY_KEY,
				AnnotationDescriptor.resolve(builder.getVisibility()));
		query.put(STATE_KEY, AnnotationDescriptor.resolve(builder.getState()));
	}

	/**
	 * With the builder defaults this returns "0", and getLimit returns "10".
	 */
	public String getOffset() {
		return query.get(OFFSET_KEY);
	}

	/**
	 * Reads the value given to Builder.setOrder, stored under ORDER_KEY.
	 */
	public String getOrderBy() {
		return query.get(ORDER_KEY);
	}

	public String getLimit() {
		return query.get(LIMIT_KEY);
	}

	public String getUserId() {
		return query.get(USER_ID_KEY);
	}

	public String getTargetId() {
		return query.get(TARGET_ID_KEY);
	}

	public String getSecondaryTargetId() {
		return query.get(SECONDARY_TARGET_ID_KEY);
	}

	public String getType() {
		return query.get(TYPE_KEY);
	}

	public String getFormat() {
		return query.get(FORMAT_KEY);
	}

	public String getVisibility() {
		return query.get(VISIBILITY_KEY);
	}

	public String getState() {
		return query.get(STATE_KEY);
	}
	
	public String getLanguage() {
		return query.get(LANGUAGE_KEY);
	}

	/**
	 * Returns the live map, so a caller's put or remove changes what every getter of this query
	 * reports.
	 */
	public Map<String, String> getQueriesMap() {
		return query;
	}

}
