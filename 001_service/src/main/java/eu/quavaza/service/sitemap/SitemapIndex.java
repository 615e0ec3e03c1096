/*
 * Holds the sitemap index entries in a list that starts empty and is filled through
 * getSitemapsItems.
 */
package eu.quavaza.service.sitemap;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of sitemaps.
 */
public class SitemapIndex {

    private final List<SitemapIndexItem> sitemapsItems = new ArrayList<SitemapIndexItem>();

    public List<SitemapIndexItem> getSitemapsItems() {
        return sitemapsItems;
    }

}
