package eu.quavaza.service.sitemap;

/**
 * One item of a sitemap: the identifier of a document, book or multi-volume book, its priority
 * and when it last changed.
 */
public class SitemapItem {

    private final String loc;

    private final Double priority;

    private final String lastmod;

    public SitemapItem(String loc, Double priority, String lastmod) {
        this.loc = loc;
        this.priority = priority;
        this.lastmod = lastmod;
    }

    /**
     * The QUAVAZA identifier (urn:quavaza:...).
     */
    public String getLoc() {
        return loc;
    }

    public Double getPriority() {
        return priority;
    }

    /**
     * W3C date (yyyy-MM-dd), or null when not known.
     */
    public String getLastmod() {
        return lastmod;
    }

}
