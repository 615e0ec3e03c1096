/*
 * Fetches the sitemap index and two part sitemaps through one MockMvc built over the application's
 * contexts, and checks their XML with XPath. The index must list 4 sitemaps, the m part's entry
 * with a lastmod. The d part must list its 6 documents in order, the first with priority 0.8. The
 * m part must list its one location with a lastmod.
 */
package eu.quavaza.ui.sitemap;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The sitemap index and a part's sitemap, over the sample data set, through the web app's contexts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The root files form the parent context and the ui files the child.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class SitemapControllerTest {

    // Sitemap elements sit in the sitemaps.org namespace, so every XPath step needs this prefix;
    // unprefixed names would match nothing.
    private static final Map<String, String> NS = Collections.singletonMap("s",
            "http://www.sitemaps.org/schemas/sitemap/0.9");

    @Autowired
    private WebApplicationContext context;

    @Test
    public void indexListsOneSitemapPerPartAndEachPartItsDocuments() throws Exception {
        // One MockMvc serves all three requests, since each perform is independent.
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // nodeCount(4) fails on both more and fewer entries; the lastmod check picks the entry by
        // its exact loc text.
        mvc.perform(get("/sitemap.xml"))
                .andExpect(status().isOk())
                .andExpect(xpath("/s:sitemapindex/s:sitemap", NS).nodeCount(4))
                .andExpect(xpath("/s:sitemapindex/s:sitemap[s:loc='https://localhost/sitemap_m.xml']/s:lastmod", NS).exists());
        // XPath positions are 1-based, so url[6] is the last of the six and pins doc/8 as the
        // final entry.
        mvc.perform(get("/sitemap_d.xml"))
                .andExpect(status().isOk())
                .andExpect(xpath("/s:urlset/s:url", NS).nodeCount(6))
                .andExpect(xpath("/s:urlset/s:url[1]/s:loc", NS).string("https://localhost/doc/1"))
                .andExpect(xpath("/s:urlset/s:url[1]/s:priority", NS).string("0.8"))
                .andExpect(xpath("/s:urlset/s:url[6]/s:loc", NS).string("https://localhost/doc/8"));
        // The status is not checked here; string() on several loc nodes would compare only the
        // first, so this stands on the part having a single URL.
        mvc.perform(get("/sitemap_m.xml"))
                .andExpect(xpath("/s:urlset/s:url/s:loc", NS).string("https://localhost/mbook/1"))
                .andExpect(xpath("/s:urlset/s:url/s:lastmod", NS).exists());
    }
}
