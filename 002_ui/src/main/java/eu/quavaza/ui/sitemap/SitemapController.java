/*
 * Serves a sitemap index and the per-part sitemaps from data loaded through the remote sitemap
 * manager. The index rewrites each part location into a short code using the shared static map, so
 * the links it emits have the form sitemap_<code>.xml. The item handler maps that code back to the
 * part id before loading the bundle. Each bundle entry's URN becomes a book, doc or mbook path
 * under a base URL built from the request.
 */
package eu.quavaza.ui.sitemap;

import eu.quavaza.common.IdentifierTypeShortener;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.sitemap.RemoteSitemapManager;
import eu.quavaza.service.sitemap.SitemapBundle;
import eu.quavaza.service.sitemap.SitemapIndex;
import eu.quavaza.service.sitemap.SitemapIndexItem;
import eu.quavaza.service.sitemap.SitemapItem;
import eu.quavaza.service.sitemap.SitemapManager;
import eu.quavaza.ui.sitemap.model.XmlSitemap;
import eu.quavaza.ui.sitemap.model.XmlSitemapIndex;
import eu.quavaza.ui.sitemap.model.XmlUrl;
import eu.quavaza.ui.sitemap.model.XmlUrlSet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SitemapController {
	
	/**
	 * Mapping of short url codes to part type identifiers
	 */
	private static Map<String, String> partTypeToUrlMapping = new HashMap<>();
	
	@Autowired
	RemoteSitemapManager sitemapManager;
	
	static {
		// There are four one-letter codes, one per part type. applyMapping uses these entries in
		// both directions, so a code added here works for both handlers.
		partTypeToUrlMapping.put("d", SitemapManager.SitemapPartType.DOC.getPartId());
		partTypeToUrlMapping.put("b", SitemapManager.SitemapPartType.BOOK.getPartId());
		partTypeToUrlMapping.put("m", SitemapManager.SitemapPartType.MBOOK.getPartId());
		partTypeToUrlMapping.put("a", SitemapManager.SitemapPartType.MBOOKA.getPartId());
	}
	
	@RequestMapping(value = "/sitemap.xml", method = RequestMethod.GET)
	@ResponseBody
	public XmlSitemapIndex index(HttpServletRequest request) throws QuavazaServiceException {
		XmlSitemapIndex xmlSitemapIndex = new XmlSitemapIndex();
		SitemapIndex loadedIndex = sitemapManager.loadIndex();
		
		for (SitemapIndexItem item : loadedIndex.getSitemapsItems()) {
			XmlSitemap xmlSitemap = new XmlSitemap();
			xmlSitemap.setLoc(getBaseUrl(request) + "/sitemap_" + applyMapping(item.getLocation(), false) + ".xml");
			xmlSitemap.setLastmod(item.getLastmod());
			xmlSitemapIndex.addSitemap(xmlSitemap);
		}
		return xmlSitemapIndex;
	}

	/**
	 * Forward (isReverse false) goes through all entries and replaces every occurrence of each
	 * part id in the string with its code. Reverse stops at the first code the input starts with
	 * and replaces every occurrence of that letter with the part id. When nothing matches, the
	 * input comes back unchanged.
	 */
	private String applyMapping(String in, boolean isReverse) {
		String out = in;
		for (Map.Entry<String, String> entry : partTypeToUrlMapping.entrySet()) {
			if (isReverse) {
				if (in.startsWith(entry.getKey())) {
					return StringUtils.replace(out, entry.getKey(), entry.getValue());
				}
			} else {
				out = StringUtils.replace(out, entry.getValue(), entry.getKey());
			}
		}
		return out;
	}
	
	@RequestMapping(value = "/sitemap_{id}.xml", method = RequestMethod.GET)
	@ResponseBody
	public XmlUrlSet item(@PathVariable String id, HttpServletRequest request) throws QuavazaServiceException {
		SitemapBundle sitemapBundle = sitemapManager.loadItem(applyMapping(id, true));
		String baseUrl = getBaseUrl(request);

		XmlUrlSet xmlUrlSet = new XmlUrlSet();
		for (SitemapItem item : sitemapBundle.getItems()) {
			create(xmlUrlSet, item.getPriority().toString(), item.getLastmod(), baseUrl + '/'
					+ resolveLocation(item.getLoc()));
		}
		
		return xmlUrlSet;
	}
	
	
	protected String getBaseUrl(HttpServletRequest request) {
		// The scheme is fixed to https whatever the request used, and no port is added; the host
		// and the context path come from the request.
		return String.format("%s://%s%s", "https", request.getServerName(), request.getContextPath());
	}
	
	/**
	 * A URN with none of the three known prefixes yields an empty path, so its entry points at the
	 * base URL followed by a slash.
	 */
	private String resolveLocation(String quavazaId) {
		String numericId = IdentifierTypeShortener.cutUrnBeginning(quavazaId);
		if (quavazaId.startsWith("urn:quavaza:book:")) {
			return "book/" + numericId;
		} else if (quavazaId.startsWith("urn:quavaza:doc:")) {
			return "doc/" + numericId;
		} else if (quavazaId.startsWith("urn:quavaza:mbook:")) {
			return "mbook/" + numericId;
		} else
			return "";
	}
	
	private void create(XmlUrlSet xmlUrlSet, String priority, String lastMod, String link) {
		xmlUrlSet.addUrl(new XmlUrl(link, priority, lastMod));
	}

	public void setSitemapManager(RemoteSitemapManager sitemapManager) {
		this.sitemapManager = sitemapManager;
	}

}
