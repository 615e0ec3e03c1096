/*
 * Builds paged relation-index queries for book-level "MBookArticle" documents, sorted by their
 * "name" attribute and optionally narrowed by a name regex made from the prefix.
 */
package eu.quavaza.ui.browse;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;

public class BookQueryProvider extends PrefixQueryProvider implements QueryProvider {
	
	protected String prefix = null; 
	
	public BookQueryProvider(String prefix) {
		this.prefix = prefix;
	}

	private RelationalCriterion[] buildCriterions(){
		RelationalCriterionBuilder criterions = new RelationalCriterionBuilder()
				.whereDocumentOnLevel("MBookArticle", "book");
	
		String regexp = makeRegexpFromPrefix(prefix);
		// If the regex made from the prefix is blank, no name filter is added, so only the
		// document-level criterion applies.
		if (StringUtils.isNotBlank(regexp) ) {
			criterions.whereAttributeRegexEquals("name", regexp, true);
		}
	
		return criterions.getValue();
	}
	
	@Override
	public RelationIndexQuery getSearchQuery(int firstItem, int count) {
		// firstItem and count set the page window, and the criteria are rebuilt from the current
		// prefix on each call.
		return new FetchCustomObjectsQuery(
				buildCriterions(),
				firstItem,
				count,
				RelationDataType.ALL,
				new RelationOrder[]{new ByAttribute("name")}
		);
	}

}
