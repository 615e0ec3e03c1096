package eu.quavaza.service.storage;

/**
 * One content file of an item record. For saving, the content is the file named by
 * targetFileName; a descriptor read from storage has no file (null).
 */
public class ContentPart {

    public enum ContentPartType {
        MATHML_INDEX, PLAINTEXT_INDEX, CONTENT, OTHER
    }

    protected final String itemId;
    protected final String partId;
    protected final ContentPartType type;
    protected final long size;
    protected final String mime;
    protected final String targetFileName;

    public ContentPart(String itemId, String partId, ContentPartType type, long size, String mime, String targetFileName) {
        this.itemId = itemId;
        this.partId = partId;
        this.type = type;
        this.size = size;
        this.mime = mime;
        this.targetFileName = targetFileName;
    }

    public String getPartId() {
        return partId;
    }

    public long getSize() {
        return size;
    }

    public String getMime() {
        return mime;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

}
