/*
 * Checks file downloads over the root and ui contexts in two steps. ContentPartDownloadBean first
 * builds the links of the sample record, and the single link is then requested under /serve/
 * through MockMvc. The response must carry the PDF type, an attachment disposition with the file
 * name, and the exact bytes of the sample file. Three more URLs must each give 404.
 */
package eu.quavaza.ui.download;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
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
 * Downloads of the sample content file (sample/content/doc1.pdf, content part content/raw_content/pdf
 * of urn:quavaza:doc:1) through the web app's root and ui contexts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // ContentPartDownloadBean is taken from this hierarchy and the /serve/ mapping lives in
        // the ui child context.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class DownloadTest {

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private ContentPartDownloadBean contentPartDownloadBean;

    // Reads the expected bytes from the classpath and closes the stream even if reading fails.
    private static byte[] sampleFile() throws Exception {
        InputStream in = DownloadTest.class.getResourceAsStream("/sample/content/doc1.pdf");
        try {
            return IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }

    @Test
    public void documentLinkServesTheFileAndUnknownTypeDocumentOrIndexGiveNotFound() throws Exception {
        // The record has one content part, so exactly one link is expected.
        List<ContentPartDownloadBean.DownloadableLink> links = contentPartDownloadBean.getDownloadableLinks("urn:quavaza:doc:1");
        assertEquals(1, links.size());
        byte[] file = sampleFile();
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // The link's href is appended after "/serve/" as it stands, so the bean's link format and
        // the mapping must agree.
        mvc.perform(get("/serve/" + links.get(0).getHref()))
                .andExpect(status().isOk())
                .andExpect(content().contentType("application/pdf"))
                .andExpect(header().string("Content-Disposition", "attachment;filename=doc1.pdf"))
                .andExpect(content().bytes(file));
        // Three URLs of the form number/type/index that must each be refused: an unknown type, an
        // index past the only file, and an unknown record number.
        mvc.perform(get("/serve/1/html/0")).andExpect(status().isNotFound());
        mvc.perform(get("/serve/1/pdf/1")).andExpect(status().isNotFound());
        mvc.perform(get("/serve/999/pdf/0")).andExpect(status().isNotFound());
    }
}
