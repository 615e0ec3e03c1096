/*
 * Collection manager that restricts nothing: both the search criterion and the browse condition
 * come back as null, whatever query or field it is given.
 */
package eu.quavaza.ui;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.yadda.service2.browse.query.Condition;
import pl.edu.sybeto.yadda.ui.collections.ICollectionManager;

public class MockCollectionManager implements ICollectionManager {

    @Override
    public BooleanCriterion getCollectionCriterion(SearchQuery query) {
        return null;
    }

    public Condition getCollectionCondition(String field) {
        return null;
    }

}
