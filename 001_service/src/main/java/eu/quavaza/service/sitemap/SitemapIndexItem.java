package eu.quavaza.service.sitemap;

/**
 * One sitemap of the index: its location (the part id) and when its content last changed.
 */
public class SitemapIndexItem {

    private final String location;

    private final String lastmod;

    public SitemapIndexItem(String location, String lastmod) {
        this.location = location;
        this.lastmod = lastmod;
    }

    public String getLocation() {
        return location;
    }

    /**
     * W3C date (yyyy-MM-dd), or null when not known.
     */
    public String getLastmod() {
        return lastmod;
    }

}
