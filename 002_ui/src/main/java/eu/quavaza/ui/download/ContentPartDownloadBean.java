/*
 * Serves single files of a document's stored content parts and lists which of them can be
 * downloaded. A URL type key is looked up in contentTypes to get the storage part id, and
 * canServeFile gates both doDownload and getDownloadableLinks on the SERVE marker of the requested
 * file index. doDownload opens every file stream of the part, passes one to
 * ContentPartDownloadView through the model and closes the rest, so the view owns that stream.
 */
package eu.quavaza.ui.download;

import eu.quavaza.common.IdentifierTypeShortener;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.RemoteQuavazaStorage;
import eu.quavaza.util.nlm.FulltextURL;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;

public class ContentPartDownloadBean {

    protected static final Logger logger = LoggerFactory.getLogger(ContentPartDownloadBean.class);

    /**
     * Maps the type key from URLs and links to the storage part id; a key missing here makes
     * doDownload throw NotFoundException.
     */
    private Map<String, String> contentTypes;

    private List<String> downloadableLinksOrder;

    protected RemoteQuavazaStorage quavazaStorage;

    protected ModelAndView doDownload(String id, String type, String index) throws Exception {
        // A non-numeric index throws NumberFormatException before any storage call; for id 123 and
        // index 0 the element id is urn:quavaza:doc:123 and i is 0.
        int i = new Integer(index);
        String eId = "urn:quavaza:doc:" + id;
        if (contentTypes.get(type) == null) {
            logger.error("not found contentPartId for type " + type);
            throw new NotFoundException(type);
        }
        String partId = contentTypes.get(type);
        ItemRecord record = quavazaStorage.fetchRecord(eId, new String[0]);
        if (record == null) {
            logger.error("not found record for element with id " + eId);
            throw new NotFoundException(id);
        }
        ContentPartInfo info = quavazaStorage.fetchContentPartInfo(eId, partId);
        // Checked before any stream is opened, so a file not marked for serving, or an index
        // outside the part's use list, never reaches contentPartAsStream.
        if (!canServeFile(info, i)) {
            logger.error("Serving file forbidden eid:{}, partId:{}, fileIndex:{}", new Object []{eId, partId, i});
            throw new NotFoundException(id);
        }
        InputStream[] iss = quavazaStorage.contentPartAsStream(eId, partId);
        try {
            InputStream is = iss[i];
            ModelAndView mav = new ModelAndView(new ContentPartDownloadView());
            // The view reads file name, MIME type and size from the record's matching
            // ContentPartInfo, not from info above; if none matches partId the model lacks that
            // entry.
            for (ContentPartInfo cp : record.getContentInfo()) {
                if (cp.getPartId().equals(partId)) {
                    mav.addObject(ContentPartDownloadView.CONTENT_PART, cp);
                    break;
                }
            }
            mav.addObject(ContentPartDownloadView.CONTENT_PART_INDEX, i);
            mav.addObject(ContentPartDownloadView.CONTENT_PART_STREAM, is);
            return mav;            
        } finally {
            for (int j=0; j < iss.length; j++) {
                if (j != i) {
                    iss[j].close();
                }
            }
        }
    }

    /**
     * This method checks whether specific file in content part of this version
     * of resource can be served by the facade
     * 
     * @param info
     *            info on content part
     * @param fileIndex
     *            index of file within content part for specific resource
     *            version
     * @return true if file can be served
     */
    protected boolean canServeFile(ContentPartInfo info, int fileIndex) {
        if (info != null && info.getSpecificUse()!=null && fileIndex >= 0 && info.getSpecificUse().length > fileIndex) {
           // Each file index has its own array of use markers; with three entries in specificUse,
           // index 2 is checked and index 3 gives false.
           Set<String> specificUsesSet = new HashSet<String>(Arrays.asList(info.getSpecificUse()[fileIndex]));
           return specificUsesSet.contains(FulltextURL.SpecificUse.SERVE.getText());
        }
        return false;
    }

    /**
     * Builds one link per servable file of each configured type; the href holds the shortened id,
     * the type key and the file index, the three segments the /serve mapping expects.
     */
    public List<DownloadableLink> getDownloadableLinks(String quavazaId) {
        List<DownloadableLink> links = new ArrayList<DownloadableLink>();
        for (Map.Entry<String, String> partEntry : contentTypes.entrySet()) {
            try {
                ContentPartInfo info = quavazaStorage.fetchContentPartInfo(quavazaId, partEntry.getValue());
                if (info != null) {
                    for (int i = 0; i < info.getTargetFileName().length; i++) {
                        if (this.canServeFile(info, i)) {
                            String href = IdentifierTypeShortener.cutUrnBeginning(quavazaId) + "/" + partEntry.getKey() + "/" + i;
                            DownloadableLink l = new DownloadableLink(href, info.getMime(), quavazaId, partEntry.getKey());
                            links.add(l);
                        }
                    }
                }
            } catch (Exception e) {
                logger.warn("cannot fetch content part info of " + quavazaId + " for type " + partEntry.getKey(), e);
            }
        }
        
        // Collections.sort is stable, so links of one type keep their file index order.
        Collections.sort(links, new DownloadableLinkComparator(downloadableLinksOrder));
        return links;
    }

    private class DownloadableLinkComparator implements Comparator<DownloadableLink> {

        private List<String> sortContentTypes;

        public DownloadableLinkComparator(List<String> sortContentTypes) {
            this.sortContentTypes = sortContentTypes;
        }

        /**
         * With order [a, b], a against b gives 0 - 1 = -1, an unlisted c against a gives 1 - 0 =
         * 1, and two unlisted types compare equal.
         */
        @Override
        public int compare(DownloadableLink c1, DownloadableLink c2) {
            String a1 = c1.getContentTypeKey();
            String a2 = c2.getContentTypeKey();
            int a1Index = sortContentTypes.indexOf(a1);
            int a2Index = sortContentTypes.indexOf(a2);
            // Types missing from the order come after the listed ones.
            if (a1Index == -1 || a2Index == -1) {
                return (a1Index == -1 ? 1 : 0) - (a2Index == -1 ? 1 : 0);
            }
            return a1Index - a2Index;
        }

    }

    
    public static class DownloadableLink {
        private String href;
        private String mime;
        private String quavazaId;
        private String contentTypeKey;

        
        public DownloadableLink(String href, String mime, String quavazaId, String contentTypeKey) {
            super();
            this.href = href;
            this.mime = mime;
            this.quavazaId = quavazaId;
            this.contentTypeKey = contentTypeKey;
        }
        
        public String getHref() {
            return href;
        }
        public String getMime() {
            return mime;
        }

        public String getQuavazaId() {
            return quavazaId;
        }
        
        public String getContentTypeKey() {
            return contentTypeKey;
        }
        
    }


    public void setContentTypes(Map<String, String> map) {
        this.contentTypes = map;
    }

    public void setDownloadableLinksOrder(List<String> downloadableLinksOrder) {
        this.downloadableLinksOrder = downloadableLinksOrder;
    }

    public void setQuavazaStorage(RemoteQuavazaStorage quavazaStorage) {
        this.quavazaStorage = quavazaStorage;
    }

}
