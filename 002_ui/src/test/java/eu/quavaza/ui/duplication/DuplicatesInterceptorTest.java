/*
 * Stores identifiers through IdManagerFacade, merges one document into another, moves an id to a
 * second document, and then requests the document pages through the doc context. A merged document
 * must redirect to the document it was merged into, a plain document must show its page, and a
 * document whose id now also belongs to another must show a disambiguation page listing that other
 * one. All identifiers must be stored before the pages are requested, and removeStoredIds
 * subtracts them after each test so later runs start from the same state.
 */
package eu.quavaza.ui.duplication;

import static java.util.Arrays.asList;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import eu.quavaza.service.idmanager.Action;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import org.junit.After;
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
 * Merged and split documents on the document pages, with the identifier manager on the local
 * PostgreSQL (what the test stores there is removed afterwards).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The doc child context holds the page mapping that the requests below reach.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/doc-*.xml") })
public class DuplicatesInterceptorTest {

    // Documents 5 to 8 are identified by the quavaza-id scheme with the same URNs as the sample
    // records.
    private static final Identifier DOC5 = doc(5), DOC6 = doc(6), DOC7 = doc(7), DOC8 = doc(8);
    // A second scheme, used to give document 7 an identifier apart from its own id.
    private static final Identifier ZBL = new Identifier("zbl", "duplicates-test");

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private IdManagerFacade idManagerFacade;

    private static Identifier doc(int n) {
        return new Identifier("quavaza-id", "urn:quavaza:doc:" + n);
    }

    @After
    public void removeStoredIds() throws Exception {
        // Runs after the test even when it fails, and subtracts all five identifiers, with no
        // element passed, so nothing stored here is left in the database.
        idManagerFacade.updateIdentifiers(null, asList(DOC5, DOC6, DOC7, DOC8, ZBL), Action.SUBSTRACT);
    }

    @Test
    public void mergedDocumentRedirectsAndSplitDocumentListsItsDocuments() throws Exception {
        // Each document stored under its own id, then 5 merged into 6.
        for (Identifier eid : asList(DOC5, DOC6, DOC8)) {
            // Each document is stored with itself as its only identifier.
            idManagerFacade.updateIdentifiers(eid, asList(eid), Action.ADD);
        }
        // After the merge, the id of document 5 resolves to document 6.
        idManagerFacade.mergeIds(asList(DOC5), DOC6);
        // 7 keeps its Zbl number, its own id moves to 8: 7 now stands for 8 too, its page lists 8.
        idManagerFacade.updateIdentifiers(DOC7, asList(DOC7, ZBL), Action.ADD);
        idManagerFacade.updateIdentifiers(DOC8, asList(DOC7), Action.ADD);

        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // The servlet path "/doc" makes the path within the mapping "/5", while the redirect
        // target carries the full "/doc/6".
        mvc.perform(get("/doc/5").servletPath("/doc")).andExpect(redirectedUrl("/doc/6"));
        mvc.perform(get("/doc/6").servletPath("/doc"))
                .andExpect(status().isOk()).andExpect(view().name("/details/element.tiles"));
        // Document 7 is not a merge target but shares its id with document 8, so its page lists
        // document 8 instead of redirecting.
        mvc.perform(get("/doc/7").servletPath("/doc"))
                .andExpect(view().name("/details/disambiguation.tiles"))
                .andExpect(model().attribute("disambiguations", asList(DOC8)));
    }
}
