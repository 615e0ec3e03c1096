/*
 * Root object of a sitemap index for JAXB: each XmlSitemap passed to addSitemap becomes one
 * sitemap element under sitemapindex, in the order added.
 */
package eu.quavaza.ui.sitemap.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data holder class for XML sitemap index format.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "sitemapindex")
public class XmlSitemapIndex {

    /**
     * Bound through the field itself, since access type NONE binds only annotated members.
     */
    @XmlElement(name = "sitemap")
    private List<XmlSitemap> sitemaps = new ArrayList<XmlSitemap>();

    public void addSitemap(XmlSitemap sitemap) {
        sitemaps.add(sitemap);
    }
}
