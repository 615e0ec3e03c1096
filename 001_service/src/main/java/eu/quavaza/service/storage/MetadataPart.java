/*
 * Immutable value for one metadata part: the owning record's id, the part id, the content as text
 * and its timestamp, all fixed by the constructor and read back through getters, except the record
 * id.
 */
package eu.quavaza.service.storage;

import java.util.Date;

/**
 * One metadata part of an item record.
 */
public class MetadataPart {

    protected final String recordId;
    protected final String partId;
    protected final String content;
    protected final Date timestamp;

    public MetadataPart(String recordId, String partId, String content, Date timestamp) {
        this.recordId = recordId;
        this.partId = partId;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getPartId() {
        return partId;
    }

    public String getContent() {
        return content;
    }

    public Date getTimestamp() {
        return timestamp;
    }

}
