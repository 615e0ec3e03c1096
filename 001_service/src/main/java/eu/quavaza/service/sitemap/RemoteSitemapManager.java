package eu.quavaza.service.sitemap;

import eu.quavaza.service.QuavazaServiceException;

/**
 * The sitemaps of the library: an index of sitemaps, one per part, and the items of each part.
 */
public interface RemoteSitemapManager {

    /**
     * One index item per part, located by the part id.
     */
    SitemapIndex loadIndex() throws QuavazaServiceException;

    /**
     * The items of the part; an unknown part id is an error.
     */
    SitemapBundle loadItem(String partId) throws QuavazaServiceException;

}
