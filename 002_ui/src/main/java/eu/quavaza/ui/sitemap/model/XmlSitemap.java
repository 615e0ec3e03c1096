package eu.quavaza.ui.sitemap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Data holder class for one sitemap of a sitemap index.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class XmlSitemap {

    @XmlElement
    private String loc;

    @XmlElement
    private String lastmod;

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setLastmod(String lastmod) {
        this.lastmod = lastmod;
    }
}
