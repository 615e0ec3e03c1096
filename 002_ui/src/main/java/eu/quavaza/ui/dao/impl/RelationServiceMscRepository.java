/*
 * Reads MSC classification entries from a relation service and returns them as relation search
 * result items. Entries can be fetched for a whole level, for the children of one code, or by a
 * single code. When no code is given, the children request falls back to the top level, level "1".
 * Every method depends on the relation service being set through the setter first. Any exception
 * from the service is logged and turned into a null result, so callers see null rather than an
 * error.
 */
package eu.quavaza.ui.dao.impl;

import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.ui.dao.MscRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchChildrenQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.AncestryRelationDescription;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

public class RelationServiceMscRepository implements MscRepository<RelationIndexSearchResultItem>{
    private QuavazaRelationService quavazaRelationService;

    private static final Logger logger = LoggerFactory.getLogger(RelationServiceMscRepository.class);

    @Override
    public List<RelationIndexSearchResultItem> getOnLevel(String mscLevel) {

        // Asks only for attributes, and has the service order the results by their "name"
        // attribute, so no local sort is needed.
        RelationIndexQuery query = new FetchCustomObjectsQuery(
                new RelationalCriterionBuilder()
                        .whereDocumentOnLevel("MSC", mscLevel)
                        .getValue(),
                new RelationDataType[] {RelationDataType.ATTRIBUTES}, new RelationOrder[] { new ByAttribute("name") });


        // Stays null if the search throws, so a failed lookup returns null rather than an empty
        // list.
        List<RelationIndexSearchResultItem> result = null;
        try {
            result = quavazaRelationService.performSearch(query).getItems();
        } catch (Exception e) {
            logger.error("quavaza relation service probably does not work.", e);
        }

        return result;
    }


    @Override
    public List<RelationIndexSearchResultItem> getChildrenOf(String mscCodeId) {

        // StringUtils.isEmpty is true for both null and "", and either one means the root level.
        // Root entries are fetched with all data types, where getOnLevel fetches attributes only.
        if (StringUtils.isEmpty(mscCodeId)) {
            RelationIndexQuery query = new FetchCustomObjectsQuery(
                    new RelationalCriterionBuilder()
                            .whereDocumentOnLevel("MSC", "1")
                            .getValue(),
                    RelationDataType.ALL, new RelationOrder[] { new ByAttribute("name") });

            List<RelationIndexSearchResultItem> result = null;
            try {
                result = quavazaRelationService.performSearch(query).getItems();
            } catch (Exception e) {
                logger.error("quavaza relation service probably does not work.", e);
            }

            return result;
        }
        // The children query takes no ordering argument, which is why its items are sorted locally
        // by sortByName.
        RelationIndexQuery query = new FetchChildrenQuery(mscCodeId,"MSC", RelationDataType.ALL);

        RelationIndexSearchResult result = null;
        try {
            result = quavazaRelationService.performSearch(query);
        } catch (Exception e) {
            logger.error("quavaza relation service probably does not work.", e);
        }

        // Null is passed through unsorted when the search failed. Sorting happens outside the try,
        // so a sort error reaches the caller.
        return result == null ? null : sortByName(result.getItems());


    }

    @Override
    public RelationIndexSearchResultItem getByCode(String mscCode){
        PublicationDocument target = null;
        try {
            // A document other than a PublicationDocument throws ClassCastException, which the
            // catch logs, and the method then returns null.
            target = (PublicationDocument) quavazaRelationService.getDocumentById(mscCode);
        } catch (Exception e) {
            logger.error("quavaza relation service probably does not work.", e);
        }

        // Wraps the found document in the same item type that the searches return. Its ancestry
        // description holds empty strings and a true flag.
        return target == null ? null : new RelationIndexSearchResultItem(target, new AncestryRelationDescription("", "", "", true));
    }

    /**
     * Sorts the given list in place and returns that same list. Each item's target must be a
     * PublicationDocument with a "name" attribute. Otherwise the cast throws, or the compare
     * throws on a null value.
     */
    private List<RelationIndexSearchResultItem> sortByName(List<RelationIndexSearchResultItem> list) {
        Collections.sort(list, new Comparator<RelationIndexSearchResultItem>() {
            public int compare(RelationIndexSearchResultItem o1, RelationIndexSearchResultItem o2) {
                Sortable<String> o1Sortable = (Sortable) ((PublicationDocument) o1.getTarget()).getAttributes().get("name");
                Sortable<String> o2Sortable = (Sortable) ((PublicationDocument) o2.getTarget()).getAttributes().get("name");

                return o1Sortable.compareTo(o2Sortable);
            }
        });

        return list;
    }

    /**
     * Must be called before any query. Until then, each query hits a null service, logs the error
     * and returns null.
     */
    public void setQuavazaRelationService(QuavazaRelationService quavazaRelationService) {
        this.quavazaRelationService = quavazaRelationService;
    }
}
