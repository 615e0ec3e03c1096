/*
 * Assembles a SPARQL SELECT string over annotations from criteria collected in the nested Builder.
 * Each add method appends one value to the list for its criterion, and enum values are turned into
 * strings by AnnotationDescriptor.resolve when they are added. build() hands the builder to the
 * private constructor, which writes the prefix and base triples and asks buildCriteria for one
 * pattern per criterion. While doing so it gathers multi-valued criteria into a shared filters
 * map, then renders that map, the ordering and the paging. The finished text is stored once and
 * read through getStringQuery.
 */
package eu.quavaza.ui.annotation.impl;

import eu.quavaza.common.AnnotationConstants;
import eu.quavaza.ui.annotation.AnnotationDescriptor;
import eu.quavaza.ui.annotation.AnnotationQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SparqlAnnotationQuery implements AnnotationQuery {

	/**
	 * Holds the finished query; it is assigned once, at the end of the constructor.
	 */
	String query = "";

	public static class Builder {
		String prefix = AnnotationConstants.SPARQL_PREFIX;
		private Integer limit = 10;
		private Integer offset = 0;
		private String order = null;
		/**
		 * Each list keeps values in call order, duplicates included. A list with one value becomes
		 * a fixed triple, and a list with two or more becomes a FILTER group.
		 */
		private List<String> userIds = new ArrayList<>();
		private List<String> targetIds = new ArrayList<>();
		private List<String> secondaryTargets = new ArrayList<>();
		private List<String> languages = new ArrayList<>();
		private List<String> types = new ArrayList<>();
		private List<String> states = new ArrayList<>();
		private List<String> visibilities = new ArrayList<>();

		public AnnotationQuery build() {
			return new SparqlAnnotationQuery(this);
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

		public Integer getLimit() {
			return limit;
		}

		public Builder setLimit(Integer limit) {
			this.limit = limit;
			return this;
		}

		public Builder addUserId(String userId) {
			this.userIds.add(userId);
			return this;
		}

		public Builder addTargetId(String targetId) {
			this.targetIds.add(targetId);
			return this;
		}

		public Builder addSecondaryTarget(String secondaryTarget) {
			this.secondaryTargets.add(secondaryTarget);
			return this;
		}

		public Builder addLanguage(String language) {
			this.languages.add(language);
			return this;
		}

		public Builder addType(AnnotationDescriptor.TYPE type) {
			this.types.add(AnnotationDescriptor.resolve(type));
			return this;
		}

		public Builder addStates(AnnotationDescriptor.STATE state) {
			this.states.add(AnnotationDescriptor.resolve(state));
			return this;
		}

		public Builder addVisibility(AnnotationDescriptor.VISIBILITY visibility) {
			this.visibilities.add(AnnotationDescriptor.resolve(visibility));
			return this;
		}

		public String getPrefix() {
			return prefix;
		}

		public List<String> getUserIds() {
			return userIds;
		}

		public List<String> getTargetIds() {
			return targetIds;
		}

		public List<String> getSecondaryTargets() {
			return secondaryTargets;
		}

		public List<String> getLanguages() {
			return languages;
		}

		public List<String> getTypes() {
			return types;
		}

		public List<String> getStates() {
			return states;
		}

		public List<String> getVisibilities() {
			return visibilities;
		}
	}

	/**
	 * Builds a SELECT over annotations and their creation dates. A criterion with one value
	 * becomes a fixed triple. A criterion with several values binds a variable and adds a group of
	 * sameTerm tests to a single FILTER.
	 */
	private SparqlAnnotationQuery(Builder builder) {
		StringBuilder queryStringBuilder = new StringBuilder();
		Map<String, List<String>> filters = new HashMap<>();
		// Every query requires the annotation type and binds ?date from dc:created, so annotations
		// without a creation date are not returned.
		queryStringBuilder.append(AnnotationConstants.SPARQL_PREFIX);
		queryStringBuilder.append("SELECT ?annotation ?date ");
		queryStringBuilder.append(" WHERE{");
		queryStringBuilder.append(System.getProperty("line.separator"));
		queryStringBuilder
				.append("?annotation rdf:type <urn:quavaza:types:Annotation>.");
		queryStringBuilder.append(System.getProperty("line.separator"));
		queryStringBuilder.append("?annotation dc:created ?date ."
				+ System.getProperty("line.separator"));

		// All criteria share the filters map, and each one uses a distinct variable name, so no
		// entry overwrites another.
		queryStringBuilder.append(buildCriteria(builder.getUserIds(), "dc",
				"creator", filters));
		queryStringBuilder.append(buildCriteria(builder.getTargetIds(), "eu",
				"hasPrimaryTarget", filters));
		queryStringBuilder.append(buildCriteria(builder.getSecondaryTargets(),
				"oac", "hasTarget", filters));
		queryStringBuilder.append(buildCriteria(builder.getLanguages(), "dc",
				"language", filters));
		queryStringBuilder.append(buildCriteria(builder.getTypes(), "dc",
				"type", filters));
		queryStringBuilder.append(buildCriteria(builder.getStates(), "eu",
				"state", filters));
		queryStringBuilder.append(buildCriteria(builder.getVisibilities(), "eu",
				"visibility", filters));

		// The sameTerms of each multi-valued criterion form one (... || ...) group, and the groups
		// are joined by &&, so an annotation passes if it matches one value of every such criterion.
		if (!filters.isEmpty()) {
			queryStringBuilder.append(System.getProperty("line.separator"));
			queryStringBuilder.append("FILTER (");
			queryStringBuilder.append(System.getProperty("line.separator"));
			// HashMap order makes the sequence of groups vary between runs. Since the groups are
			// joined by &&, the results don't depend on it.
			for (Map.Entry<String, List<String>> entry : filters.entrySet()) {
				queryStringBuilder.append("(");
				for (String value : entry.getValue()) {
					queryStringBuilder.append("sameTerm(" + entry.getKey()
							+ ",<" + escapeIri(value) + ">)");
					queryStringBuilder.append(" || ");
				}
				queryStringBuilder.delete(queryStringBuilder.length() - 4,
						queryStringBuilder.length()); // remove last " || "
				queryStringBuilder.append(") && ");
			}
			// Cuts the trailing " && ", which is 4 chars. filters only holds lists of two or more
			// values, so each group and the loop have appended at least once.
			queryStringBuilder.delete(queryStringBuilder.length() - 4,
					queryStringBuilder.length()); // remove last " && "
			queryStringBuilder.append(System.getProperty("line.separator"));
			queryStringBuilder.append(")");
		}
		queryStringBuilder.append("}");
		// The order string is appended verbatim, so it must already be valid SPARQL, for example
		// "?date" or "DESC(?date)".
		if (builder.getOrder() != null) {
			queryStringBuilder.append(" ORDER by " + builder.getOrder());
		}
		// Zero or a negative value leaves out the clause. With the defaults, limit 10 and offset
		// 0, the tail is " LIMIT 10" with no OFFSET. A null limit or offset fails when unboxed.
		if (builder.getLimit() > 0) {
			queryStringBuilder.append(" LIMIT " + builder.getLimit());
		}
		if (builder.getOffset() > 0) {
			queryStringBuilder.append(" OFFSET " + builder.getOffset());
		}
		query = queryStringBuilder.toString();
	}

	/**
	 * Returns "" for an empty list. For one value, such as dc and language with ["en"], it returns
	 * "?annotation dc:language <en>." plus a line separator. For two values ["u1", "u2"] on
	 * dc:creator, it returns "?annotation dc:creator ?creator ." and puts the list itself into
	 * filters under "?creator". The constructor later renders that entry as
	 * (sameTerm(?creator,<u1>) || sameTerm(?creator,<u2>)).
	 */
	protected String buildCriteria(List<String> conditions, String sparqlPrefix,
			String sparqlVar, Map<String, List<String>> filters) {
		StringBuilder conditionStringBuilder = new StringBuilder();
		if (!conditions.isEmpty()) {
			if (conditions.size() > 1) {
				conditionStringBuilder.append("?annotation " + sparqlPrefix
						+ ":" + sparqlVar + " ?" + sparqlVar + " .");
				filters.put("?" + sparqlVar, conditions);
			} else {
				conditionStringBuilder.append("?annotation " + sparqlPrefix
						+ ":" + sparqlVar + " <" + escapeIri(conditions.get(0)) + ">."
						+ System.getProperty("line.separator"));
			}
		}
		return conditionStringBuilder.toString();
	}

	// percent-encodes characters that may not appear inside a SPARQL <IRI>
	private static String escapeIri(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		for (char c : value.toCharArray()) {
			// Space, every control character at or below 0x20, and the listed delimiters are
			// written as % followed by two uppercase hex digits, so a space becomes %20 and |
			// becomes %7C. All encoded characters are ASCII, so two digits always suffice.
			if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
				escaped.append(String.format("%%%02X", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Returns the text built in the constructor and does no further work.
	 */
	public String getStringQuery() {
		return query;
	}

}
