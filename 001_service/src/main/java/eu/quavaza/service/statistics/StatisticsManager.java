/*
 * Walks every document the relation index lists on each configured level, fetches its record with
 * only the NLM metadata parts, and feeds the parsed NLM into the two counters of a new
 * QuavazaStatistics. Nothing is kept between calls, so each loadStatistics call redoes all queries
 * and fetches. The relation service and the storage must be set through the setters before the
 * first call.
 */
package eu.quavaza.service.statistics;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.relation.QuavazaRelationConstants;
import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.RemoteQuavazaStorage;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Statistics over the documents (the articles of journals and of books) the library holds: the
 * relation index gives their identifiers, their NLM in the storage their language (the xml:lang of
 * the root) and year (the first pub-date). A document with no language counts as undetermined; one
 * with no year is left out of the years.
 */
public class StatisticsManager implements RemoteStatisticsManager {

    /**
     * Each row gives the two arguments of whereDocumentOnLevel; the rows are queried one after the
     * other and counted into the same statistics.
     */
    private static final String[][] DOCUMENT_LEVELS = {
            { QuavazaRelationConstants.HIERARCHY_JOURNAL, "article" },
            { QuavazaRelationConstants.HIERARCHY_MBOOK_ARTICLE, "bwmeta1.level.hierarchy_Mbook_Article_Article" } };

    /**
     * Asking for both NLM parts lets the record's current NLM be the enhanced one and fall back to
     * the source one.
     */
    private static final String[] NLM_PARTS = { "src/quavaza/metadata/nlm", "enhanced/metadata/nlm" };

    private QuavazaRelationService relationService;

    private RemoteQuavazaStorage storage;

    public QuavazaStatistics loadStatistics() throws QuavazaServiceException {
        QuavazaStatistics statistics = new QuavazaStatistics();
        for (String[] level : DOCUMENT_LEVELS) {
            for (RelationIndexSearchResultItem item : relationService.performSearch(new FetchCustomObjectsQuery(
                    new RelationalCriterionBuilder().whereDocumentOnLevel(level[0], level[1]).getValue(),
                    new RelationDataType[0], new RelationOrder[0])).getItems()) {
                ItemRecord record = storage.fetchRecord(item.getTarget().getId(), NLM_PARTS);
                // A document with no record or no NLM is skipped entirely, so it counts neither
                // under a language nor under a year.
                if (record != null && record.getCurrentNLM() != null) {
                    count(statistics, record);
                }
            }
        }
        return statistics;
    }

    private static void count(QuavazaStatistics statistics, ItemRecord record) throws QuavazaServiceException {
        Element root;
        try {
            // Any parse failure ends the whole loadStatistics call with the exception below, and
            // no partial statistics are returned.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(record.getCurrentNLM()))).getDocumentElement();
        } catch (Exception e) {
            throw new QuavazaServiceException("unable to read the NLM of " + record.getId(), e);
        }
        add(statistics.getTotalDocumentsByLanguage(), YLanguage.byCode(root.getAttribute("xml:lang")));
        // getElementsByTagName searches all descendants in document order, so this takes the first
        // pub-date anywhere under the root and, inside it, the first year.
        NodeList dates = root.getElementsByTagName("pub-date");
        if (dates.getLength() > 0) {
            NodeList years = ((Element) dates.item(0)).getElementsByTagName("year");
            // The trimmed text must be all digits before Integer.valueOf runs: " 2009 " is counted
            // under 2009, while "n.d." or a missing year element leaves the document out of the
            // years.
            if (years.getLength() > 0 && years.item(0).getTextContent().trim().matches("\\d+")) {
                add(statistics.getTotalDocumentsByYear(), Integer.valueOf(years.item(0).getTextContent().trim()));
            }
        }
    }

    private static <K> void add(Map<K, Integer> counts, K key) {
        // The first occurrence of a key stores 1 and each later one adds 1, so three documents
        // from 2009 leave 2009 mapped to 3.
        counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
    }

    public void setRelationService(QuavazaRelationService relationService) {
        this.relationService = relationService;
    }

    public void setStorage(RemoteQuavazaStorage storage) {
        this.storage = storage;
    }

}
