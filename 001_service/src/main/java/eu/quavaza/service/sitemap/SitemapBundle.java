/*
 * Holds one sitemap's items in a list that starts empty and is filled through getItems.
 */
package eu.quavaza.service.sitemap;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one sitemap.
 */
public class SitemapBundle {

    private final List<SitemapItem> items = new ArrayList<SitemapItem>();

    public List<SitemapItem> getItems() {
        return items;
    }

}
