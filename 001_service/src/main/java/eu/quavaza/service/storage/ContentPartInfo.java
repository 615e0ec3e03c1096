package eu.quavaza.service.storage;

import java.util.Date;

/**
 * A content part of an item record: the files whose part ids are the part id followed by "/" and
 * the file name. The arrays hold one entry per file, in the same order.
 */
public class ContentPartInfo {

    protected final String eID;
    protected final String partId;
    protected final String[] fullPartIds;
    protected final long[] size;
    protected final String mime;
    protected final String[] targetFileName;
    protected final Date timestamp;
    protected final String[][] specificUse;

    public ContentPartInfo(String eID, String partId, String[] fullPartIds, long[] size, String mime,
            String[] targetFileName, Date timestamp, String[][] specificUse) {
        this.eID = eID;
        this.partId = partId;
        this.fullPartIds = fullPartIds;
        this.size = size;
        this.mime = mime;
        this.targetFileName = targetFileName;
        this.timestamp = timestamp;
        this.specificUse = specificUse;
    }

    public String geteID() {
        return eID;
    }

    public String getPartId() {
        return partId;
    }

    public String[] getFullPartIds() {
        return fullPartIds;
    }

    public long[] getSize() {
        return size;
    }

    public String getMime() {
        return mime;
    }

    public String[] getTargetFileName() {
        return targetFileName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Per file, the uses the record's NLM allows for it (e.g. "serve").
     */
    public String[][] getSpecificUse() {
        return specificUse;
    }

}
