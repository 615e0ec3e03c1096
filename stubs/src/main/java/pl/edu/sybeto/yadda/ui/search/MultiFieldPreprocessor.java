/* Stand-in for the maker's library (not available): a field preprocessor of the search schemes,
   set up in the Spring configuration. */
package pl.edu.sybeto.yadda.ui.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.ui.utils.LuceneUtils;

/**
 * A form field searched in several index fields: the value in any of them; with "neq", in none of
 * them (the group's operator is NOT). A blank value gives no criterion.
 */
public class MultiFieldPreprocessor implements IFieldPreprocessor {

	private List<String> fields = new ArrayList<String>();

	@Override
	public SearchCriterion buildCriterion(FieldCondition condition) {
		String value = LuceneUtils.escapeLuceneTags(condition.getValue());
		if (StringUtils.isBlank(value)) {
			return null;
		}
		BooleanCriterion criterion = new BooleanCriterion();
		for (String field : fields) {
			criterion.addCriterion(new FieldCriterion(field, value), SearchOperator.OR);
		}
		if ("neq".equals(condition.getOperator())) {
			criterion.setOperator(SearchOperator.NOT);
		}
		return criterion;
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}
}
