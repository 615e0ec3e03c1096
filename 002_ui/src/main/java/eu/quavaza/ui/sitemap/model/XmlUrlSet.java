package eu.quavaza.ui.sitemap.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data holder class for XML sitemap format: the set of urls.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "urlset")
public class XmlUrlSet {

    @XmlElement(name = "url")
    private List<XmlUrl> urls = new ArrayList<XmlUrl>();

    public void addUrl(XmlUrl url) {
        urls.add(url);
    }
}
