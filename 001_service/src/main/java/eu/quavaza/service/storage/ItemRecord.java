/*
 * Carries one stored object between the storage and its callers: id, version and status are fixed
 * by the constructor, while every other field stays null until its setter runs. In fetchRecord the
 * parts are filled first, then the current NLM picked from the metadata parts, and last the
 * content info grouped from the content parts.
 */
package eu.quavaza.service.storage;

import java.util.Date;
import java.util.List;

/**
 * An item record: identity, tags, metadata parts and content parts of one stored object.
 */
public class ItemRecord {

    public enum RecordStatus {
        READY, REMOVED
    }

    protected final String id;
    protected final int version;
    protected final RecordStatus status;
    /**
     * The record's timestamp is also copied into each ContentPartInfo grouped from it.
     */
    protected Date timestamp;
    protected String publicationType;
    protected String[] collections;
    protected String[] sources;
    protected List<MetadataPart> metadataParts;
    /**
     * Holds one entry per content file; contentInfo groups these by the id before the last '/'.
     */
    protected List<ContentPart> contentParts;
    protected String currentNLM;
    /**
     * Derived from contentParts when set; changing contentParts afterwards does not update it.
     */
    protected List<ContentPartInfo> contentInfo;

    public ItemRecord(String id, int version, RecordStatus status) {
        this.id = id;
        this.version = version;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getPublicationType() {
        return publicationType;
    }

    public void setPublicationType(String publicationType) {
        this.publicationType = publicationType;
    }

    public String[] getCollections() {
        return collections;
    }

    public void setCollections(String[] collections) {
        this.collections = collections;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public List<MetadataPart> getMetadataParts() {
        return metadataParts;
    }

    public void setMetadataParts(List<MetadataPart> metadataParts) {
        this.metadataParts = metadataParts;
    }

    public List<ContentPart> getContentParts() {
        return contentParts;
    }

    public void setContentParts(List<ContentPart> contentParts) {
        this.contentParts = contentParts;
    }

    /**
     * The NLM among the fetched metadata parts: the enhanced one when there, otherwise the source
     * one; null when neither was fetched.
     */
    public String getCurrentNLM() {
        return currentNLM;
    }

    public void setCurrentNLM(String currentNLM) {
        this.currentNLM = currentNLM;
    }

    public List<ContentPartInfo> getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(List<ContentPartInfo> contentInfo) {
        this.contentInfo = contentInfo;
    }

}
