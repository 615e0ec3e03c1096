/*
 * Holds one sitemap url entry for JAXB marshalling. Field access is NONE, so only the four
 * @XmlElement fields are written. changefreq is never changed after its default, so every entry
 * says monthly.
 */
package eu.quavaza.ui.sitemap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data holder class for XML sitemap format.
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "url")
public class XmlUrl {

    @XmlElement
    private String loc;

    @XmlElement
    private String changefreq = "monthly";

    @XmlElement
    private String priority;

    @XmlElement
    private String lastmod;

    /**
     * JAXB uses the no-argument constructor when unmarshalling. It leaves every field but
     * changefreq null.
     */
    public XmlUrl() {

    }

    public XmlUrl(String loc, String priority, String lastmod) {
        this.loc = loc;
        this.priority = priority;
        this.lastmod = lastmod;

    }

    /**
     * Leaves priority and lastmod null, though lastmod can be set later through setLastmod.
     */
    public XmlUrl(String loc) {
        this.loc = loc;
    }

    public String getLoc() {
        return loc;
    }

    public String getPriority() {
        return priority;
    }

    public String getChangefreq() {
        return changefreq;
    }

    public void setLastmod(String lastmod) {
        this.lastmod = lastmod;
    }
}
