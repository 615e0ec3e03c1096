/*
 * Posts the shared request from ReferenceToolsTest.refBatchRequest to the batchref endpoint
 * through MockMvc, built on the full web application context. The answer's items are checked by
 * position: the first two references resolve to document ids, and the third comes back as sent
 * with no id. The test therefore depends on the order of references in that shared request, and on
 * REFERENCES[2] matching no sample document.
 */
package eu.quavaza.ui.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import eu.quavaza.ui.refs.ReferenceToolsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * REST /batchref through the web app's root and REST contexts: the references of a ref-batch-request
 * come back with the ids of the sample documents they describe.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The first configuration is the parent context; the REST context below it is its child
        // and so can use the root beans.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/rest-*.xml") })
public class BatchRefTest {

    @Autowired
    private WebApplicationContext context;

    @Test
    public void batchrefGivesTheIdOfEachDocumentFound() throws Exception {
        // servletPath must be a prefix of the request path, so that the dispatcher maps only the
        // remainder, /batchref, to a handler.
        MockMvcBuilders.webAppContextSetup(context).build()
                .perform(post("/api/rest/batchref").servletPath("/api/rest").contentType(MediaType.APPLICATION_XML)
                        .content(ReferenceToolsTest.refBatchRequest().getBytes("UTF-8")))
                .andExpect(status().isOk())
                .andExpect(xpath("/ref-batch-response/ref-item[1]/quavaza-id").string("urn:quavaza:doc:1"))
                .andExpect(xpath("/ref-batch-response/ref-item[2]/quavaza-id").string("urn:quavaza:doc:4"))
                .andExpect(xpath("/ref-batch-response/ref-item[3]/reference").string(ReferenceToolsTest.REFERENCES[2]))
                .andExpect(xpath("/ref-batch-response/ref-item[3]/quavaza-id").doesNotExist());
    }
}
