package eu.quavaza.service.sitemap;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.relation.QuavazaRelationConstants;
import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.RemoteQuavazaStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Sitemaps over the documents the library holds: the relation index gives the identifiers of each
 * part (the documents on one level of a hierarchy), the storage the time each record last changed.
 */
public class SitemapManager implements RemoteSitemapManager {

    /**
     * The parts of the sitemap, each the documents on one hierarchy level, with their priority.
     * No part id contains another (the UI codes them by replacement).
     */
    public enum SitemapPartType {
        DOC("journalArticles", QuavazaRelationConstants.HIERARCHY_JOURNAL, "article", 0.8),
        BOOK("books", QuavazaRelationConstants.HIERARCHY_MBOOK_BOOK, "bwmeta1.level.hierarchy_Mbook_Book_Book", 0.6),
        MBOOK("multiVolumeWorks", QuavazaRelationConstants.HIERARCHY_MBOOK_BOOK, "bwmeta1.level.hierarchy_Mbook_Book_Mbook", 0.6),
        MBOOKA("bookArticles", QuavazaRelationConstants.HIERARCHY_MBOOK_ARTICLE, "bwmeta1.level.hierarchy_Mbook_Article_Article", 0.8);

        private final String partId;
        private final String hierarchyId;
        private final String levelId;
        private final double priority;

        private SitemapPartType(String partId, String hierarchyId, String levelId, double priority) {
            this.partId = partId;
            this.hierarchyId = hierarchyId;
            this.levelId = levelId;
            this.priority = priority;
        }

        public String getPartId() {
            return partId;
        }
    }

    private static final String[] NO_PARTS = new String[0];

    private QuavazaRelationService relationService;

    private RemoteQuavazaStorage storage;

    /**
     * One item per part type; its lastmod is the latest of its items.
     */
    public SitemapIndex loadIndex() throws QuavazaServiceException {
        SitemapIndex index = new SitemapIndex();
        for (SitemapPartType type : SitemapPartType.values()) {
            String latest = null;
            for (SitemapItem item : load(type).getItems()) {
                if (latest == null || (item.getLastmod() != null && item.getLastmod().compareTo(latest) > 0)) {
                    latest = item.getLastmod();
                }
            }
            index.getSitemapsItems().add(new SitemapIndexItem(type.getPartId(), latest));
        }
        return index;
    }

    public SitemapBundle loadItem(String partId) throws QuavazaServiceException {
        for (SitemapPartType type : SitemapPartType.values()) {
            if (type.getPartId().equals(partId)) {
                return load(type);
            }
        }
        throw new QuavazaServiceException("unknown sitemap part: " + partId);
    }

    private SitemapBundle load(SitemapPartType type) throws QuavazaServiceException {
        SitemapBundle bundle = new SitemapBundle();
        for (String id : ids(new RelationalCriterionBuilder().whereDocumentOnLevel(type.hierarchyId, type.levelId))) {
            Date lastModified = lastModified(id);
            bundle.getItems().add(new SitemapItem(id, type.priority, lastModified == null ? null : w3cDate(lastModified)));
        }
        return bundle;
    }

    /**
     * When the record last changed; for a document with no record of its own (a multi-volume book),
     * the latest change of the documents right under it, or null when none has a record.
     */
    private Date lastModified(String id) throws QuavazaServiceException {
        ItemRecord record = storage.fetchRecord(id, NO_PARTS);
        if (record != null) {
            return record.getTimestamp();
        }
        Date latest = null;
        for (String childId : ids(new RelationalCriterionBuilder().whereParentIdEquals(id))) {
            Date child = lastModified(childId);
            if (child != null && (latest == null || child.after(latest))) {
                latest = child;
            }
        }
        return latest;
    }

    private List<String> ids(RelationalCriterionBuilder criteria) {
        List<String> ids = new ArrayList<String>();
        for (RelationIndexSearchResultItem item : relationService.performSearch(new FetchCustomObjectsQuery(
                criteria.getValue(), new RelationDataType[0], new RelationOrder[0])).getItems()) {
            ids.add(item.getTarget().getId());
        }
        return ids;
    }

    private static String w3cDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public void setRelationService(QuavazaRelationService relationService) {
        this.relationService = relationService;
    }

    public void setStorage(RemoteQuavazaStorage storage) {
        this.storage = storage;
    }

}
