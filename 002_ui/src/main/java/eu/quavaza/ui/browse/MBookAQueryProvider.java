/*
 * Builds a paged relation-index query for "MBookArticle" documents on the "mbook" level, sorted by
 * name. Results can be narrowed by a regex taken from the constructor's prefix. Each
 * getSearchQuery call builds new criteria from the current prefix, then wraps them with the
 * requested page bounds and ordering.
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

public class MBookAQueryProvider extends PrefixQueryProvider implements QueryProvider {

    protected String prefix = null;

    public MBookAQueryProvider(String prefix) {
        this.prefix = prefix;
    }

    private RelationalCriterion[] buildCriterions() {

        RelationalCriterionBuilder criterions = new RelationalCriterionBuilder()
                .whereDocumentOnLevel("MBookArticle", "mbook");

        // A blank regex (null, empty or whitespace) leaves the name attribute unconstrained, so
        // every article on that level qualifies.
        String regexp = makeRegexpFromPrefix(prefix);
        if (StringUtils.isNotBlank(regexp)) {
            criterions.whereAttributeRegexEquals("name", regexp, true);
        }

        return criterions.getValue();
    }

    @Override
    public RelationIndexQuery getSearchQuery(int firstItem, int count) {
        // The single ByAttribute("name") order keeps pages stable by name, so firstItem 0 with
        // count 25, then 25 with 25, walk the list in order.
        return new FetchCustomObjectsQuery(buildCriterions(), firstItem, count, RelationDataType.ALL, new RelationOrder[]{new ByAttribute("name")});
    }


}
