/*
 * Requests the similar-documents page of sample document 7 through a MockMvc built over the
 * application's full context hierarchy, and checks the response status, the view name and the
 * model. From the model it reads the "common" entry of the view model and the ids of the similar
 * documents, in list order, so that the test can check which document ranks first and which are
 * left out.
 */
package eu.quavaza.ui.similarity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.yadda.service2.similarity.SimilarityResult;

/**
 * The similar documents page of a sample document, through the web app's contexts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The root files form the parent context and the ui files a child context whose beans can
        // also see the parent's beans.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class SimilarityControllerTest {

    // The lowest context of the hierarchy, here the ui one, is the one injected.
    @Autowired
    private WebApplicationContext context;

    @Test
    @SuppressWarnings("unchecked")
    public void pageShowsTheDocumentAndTheOthersSharingCodesAuthorsKeywordsOrReferences() throws Exception {
        // The status and view name are checked before the model is read, so a failed request stops
        // the test here rather than at a cast.
        ModelAndView page = MockMvcBuilders.webAppContextSetup(context).build()
                .perform(get("/similar/doc/7"))
                .andExpect(status().isOk())
                .andExpect(view().name("main.layout.similars"))
                .andReturn().getModelAndView();
        // This only checks that the entry exists, not what it contains.
        assertNotNull(((Map<String, Object>) page.getModel().get("viewModel")).get("common"));
        List<String> ids = new ArrayList<String>();
        // The ids are kept in the order of the list so that a position can be checked.
        for (SimilarityResult similar : (List<SimilarityResult>) page.getModel().get("similars")) {
            ids.add(similar.getId());
        }
        // doc 8 shares MSC 05C15, a keyword and an author with doc 7; doc 1 nothing.
        assertEquals("urn:quavaza:doc:8", ids.get(0));
        // A document is never among its own similar documents.
        assertFalse(ids.contains("urn:quavaza:doc:7"));
        // Sharing nothing keeps a document out of the list entirely, not merely at its end.
        assertFalse(ids.contains("urn:quavaza:doc:1"));
    }
}
