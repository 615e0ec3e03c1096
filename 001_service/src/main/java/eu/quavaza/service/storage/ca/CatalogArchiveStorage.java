/*
 * fetchRecord builds an ItemRecord from the catalog object, picks its current NLM, adds the
 * archive's part descriptors and then groups them into ContentPartInfo entries whose per-file uses
 * come from the NLM's self-uri elements. fetchContentPartInfo and contentPartAsStream both go
 * through fetchRecord, so each call reads the catalog and archive afresh and nothing is cached.
 * The catalog and archive facades must be set through the setters before any call.
 */
package eu.quavaza.service.storage.ca;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.QuavazaStorage.MetadataPartTypes;
import eu.quavaza.service.storage.RemoteQuavazaStorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;

/**
 * Read side of the catalog-archive storage: records and their metadata parts come from the catalog,
 * content parts from the archive.
 */
public class CatalogArchiveStorage implements RemoteQuavazaStorage {

    /** Chunk size in bytes for reading content files. */
    public static final int READING_BLOCK_SIZE = 8192;

    /**
     * This is the namespace of the href attribute on self-uri; it only matches because the parser
     * in specificUses is namespace aware.
     */
    protected static final String XLINK_NS = "http://www.w3.org/1999/xlink";

    /** The NLM part ids, source first, then enhanced. */
    protected static final String[] NLM_PART_IDS = CatalogArchiveStorageHelper.translateToCatalogPartIds(
            new MetadataPartTypes[] { MetadataPartTypes.NLM });

    protected ICatalogFacade<String> catalog;
    protected IArchiveFacade2 archive;

    public ItemRecord fetchRecord(String id, String[] partIds) throws QuavazaServiceException {
        try {
            // Built once so the catalog and archive lookups below use the same id.
            YaddaObjectID yaddaId = new YaddaObjectID(id);
            CatalogObject<String> catalogObj = catalog.getObject(yaddaId, partIds);
            // An unknown record yields null before the archive is touched.
            if (catalogObj == null) {
                return null;
            }
            ItemRecord record = CatalogArchiveStorageHelper.buildRecord(catalogObj, partTypes(partIds));
            // The NLM is taken only from the parts the catalog returned for partIds, while
            // specificUses reads the NLM parts separately.
            record.setCurrentNLM(nlm(catalogObj));
            CatalogArchiveStorageHelper.processContentParts(record, archiveParts(yaddaId));
            // contentInfo reads getContentParts, so this step comes after processContentParts.
            record.setContentInfo(contentInfo(record, specificUses(yaddaId)));
            return record;
        } catch (ServiceException e) {
            throw new QuavazaServiceException("unable to fetch record " + id, e);
        }
    }

    public ContentPartInfo fetchContentPartInfo(String eId, String partId) throws QuavazaServiceException {
        // An empty part id list is enough, as only the content info is needed; the whole record is
        // still rebuilt on every call.
        ItemRecord record = fetchRecord(eId, new String[0]);
        if (record != null) {
            for (ContentPartInfo info : record.getContentInfo()) {
                // Matches the grouped part id, which is the full part id up to its last '/', not a
                // full part id of a single file.
                if (info.getPartId().equals(partId)) {
                    return info;
                }
            }
        }
        return null;
    }

    public InputStream[] contentPartAsStream(String eId, String partId) throws QuavazaServiceException {
        ContentPartInfo info = fetchContentPartInfo(eId, partId);
        if (info == null) {
            return null;
        }
        // A list lets indexOf place each archive file at the same index its full part id has in
        // the info.
        List<String> fullPartIds = Arrays.asList(info.getFullPartIds());
        InputStream[] streams = new InputStream[fullPartIds.size()];
        try {
            ArchiveObjectFacade archObject = archive.getObject(new YaddaObjectID(eId), info.getFullPartIds(), false);
            for (ArchiveContentPartFacade part : archObject.getParts()) {
                // Files come back in the archive's order and are slotted by id: for full part ids
                // [c/a.pdf, c/b.png], a returned c/b.png goes to index 1. A returned part that is
                // not among them is skipped, and an id the archive does not return leaves its slot
                // null.
                int index = fullPartIds.indexOf(part.getType());
                if (index >= 0) {
                    // Each file is read whole, so the streams handed out hold nothing of the archive open.
                    streams[index] = new ByteArrayInputStream(CatalogArchiveStorageHelper.readDataFromStream(READING_BLOCK_SIZE, part.getData()));
                }
            }
        } catch (ServiceException e) {
            // Any failure discards the streams read so far and reports the whole part as
            // unreadable.
            throw new QuavazaServiceException("unable to read content part " + partId + " of " + eId, e);
        } catch (IOException e) {
            throw new QuavazaServiceException("unable to read content part " + partId + " of " + eId, e);
        }
        return streams;
    }

    /**
     * Every metadata part type the given part ids stand for.
     */
    protected MetadataPartTypes[] partTypes(String[] partIds) {
        // A set drops types that several part ids share; the array's order is not defined.
        Set<MetadataPartTypes> types = new HashSet<MetadataPartTypes>();
        for (String partId : partIds) {
            types.addAll(Arrays.asList(CatalogArchiveStorageHelper.getApplicablePartTypes(partId)));
        }
        return types.toArray(new MetadataPartTypes[types.size()]);
    }

    /**
     * The NLM among the object's parts: the enhanced one when there, otherwise the source one.
     */
    protected String nlm(CatalogObject<String> catalogObj) {
        String nlm = null;
        // The outer loop goes source then enhanced, and later matches overwrite earlier ones, so
        // with both present the enhanced NLM wins; with several parts of one type, the last listed
        // wins.
        for (String nlmPartId : NLM_PART_IDS) {
            for (CatalogObjectPart<String> part : catalogObj.getParts()) {
                if (part.getType().equals(nlmPartId)) {
                    nlm = part.getData();
                }
            }
        }
        return nlm;
    }

    /**
     * Descriptors of the archive object's parts; null when the record has no archive object.
     */
    protected Collection<ArchiveContentPartFacade> archiveParts(YaddaObjectID id) throws ServiceException {
        try {
            return archive.getObject(id, new String[0], false).getParts();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * For each self-uri of the record's NLM, its link (a full part id) and the uses its
     * specific-use attribute names, e.g. "serve".
     */
    protected Map<String, String[]> specificUses(YaddaObjectID id) throws ServiceException, QuavazaServiceException {
        Map<String, String[]> uses = new HashMap<String, String[]>();
        // A separate catalog read of only the NLM parts, so the uses are known even when
        // fetchRecord was called without them.
        String nlm = nlm(catalog.getObject(id, NLM_PART_IDS));
        if (nlm != null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // getAttributeNS below needs this to find the XLink href.
                factory.setNamespaceAware(true);
                NodeList selfUris = factory.newDocumentBuilder().parse(new InputSource(new StringReader(nlm)))
                        .getElementsByTagName("self-uri");
                for (int i = 0; i < selfUris.getLength(); i++) {
                    Element selfUri = (Element) selfUris.item(i);
                    // StringUtils.split breaks the attribute on whitespace, so "serve print" gives
                    // [serve, print]; a later self-uri with the same href replaces an earlier one.
                    uses.put(selfUri.getAttributeNS(XLINK_NS, "href"), StringUtils.split(selfUri.getAttribute("specific-use")));
                }
            } catch (Exception e) {
                // fetchRecord catches only ServiceException, so this error passes through it and
                // the whole fetch fails.
                throw new QuavazaServiceException("unable to read the NLM of " + id.getId(), e);
            }
        }
        return uses;
    }

    /**
     * The record's content parts grouped by part id, which is the full part id up to its last "/"
     * (the rest is the file name); a full part id without "/" is a part of its own.
     */
    protected List<ContentPartInfo> contentInfo(ItemRecord record, Map<String, String[]> uses) {
        // A LinkedHashMap keeps parts, and the files inside each part, in the order the record
        // lists them.
        Map<String, List<ContentPart>> files = new LinkedHashMap<String, List<ContentPart>>();
        for (ContentPart part : record.getContentParts()) {
            int slash = part.getPartId().lastIndexOf('/');
            // For example, "content/page1.pdf" falls under "content" and "a/b/c.txt" under "a/b".
            String partId = slash < 0 ? part.getPartId() : part.getPartId().substring(0, slash);
            if (!files.containsKey(partId)) {
                files.put(partId, new ArrayList<ContentPart>());
            }
            files.get(partId).add(part);
        }

        List<ContentPartInfo> infos = new ArrayList<ContentPartInfo>();
        for (Map.Entry<String, List<ContentPart>> entry : files.entrySet()) {
            List<ContentPart> parts = entry.getValue();
            String[] fullPartIds = new String[parts.size()];
            long[] size = new long[parts.size()];
            String[] targetFileName = new String[parts.size()];
            String[][] specificUse = new String[parts.size()][];
            for (int i = 0; i < parts.size(); i++) {
                fullPartIds[i] = parts.get(i).getPartId();
                size[i] = parts.get(i).getSize();
                // Without a '/', lastIndexOf gives -1 and the +1 makes the whole id the file name.
                targetFileName[i] = fullPartIds[i].substring(fullPartIds[i].lastIndexOf('/') + 1);
                // A file no self-uri names gets an empty array, never null.
                specificUse[i] = uses.containsKey(fullPartIds[i]) ? uses.get(fullPartIds[i]) : new String[0];
            }
            // The first file's MIME type and the record's timestamp stand for the whole part;
            // every group holds at least one file, so get(0) always finds an element.
            infos.add(new ContentPartInfo(record.getId(), entry.getKey(), fullPartIds, size, parts.get(0).getMime(),
                    targetFileName, record.getTimestamp(), specificUse));
        }
        return infos;
    }

    public void setCatalog(ICatalogFacade<String> catalog) {
        this.catalog = catalog;
    }

    public void setArchive(IArchiveFacade2 archive) {
        this.archive = archive;
    }

}
