/*
 * Each test builds a MockMvc on the full web application context and drives one REST endpoint,
 * checking the XML it answers with or the error view and model it falls back to. POST endpoints
 * take an XML body through the call helper, and metadata is fetched by GET with a format
 * parameter. Answers are matched by XPath and by position within each batch, so the order of items
 * in a request decides which assertion applies. The batchIds test writes one DOI to the identifier
 * manager, and removeStoredIds takes it away after every test so that runs do not see each other's
 * data.
 */
package eu.quavaza.ui.rest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import eu.quavaza.service.idmanager.Action;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.w3c.dom.Document;

/**
 * The REST API through the web app's root and REST contexts, on the sample data set (the identifier
 * manager on the local PostgreSQL; what the test stores there is removed afterwards).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // Root is the parent context; the REST context is its child and sees the root beans, among
        // them the IdManagerFacade injected below.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/rest-*.xml") })
public class WSControllerTest {

    // Sample document the test DOI is attached to in batchIdsFindsTheDocumentsOfEachId.
    private static final Identifier DOC1 = new Identifier("quavaza-id", "urn:quavaza:doc:1");
    // Stored only for the length of a test; the batchIds test expects exactly one document for it,
    // so no sample document may carry it.
    private static final Identifier TEST_DOI = new Identifier("doi", "10.5555/ws-controller-test");

    // Prefix binding for the Dublin Core XPath expressions; without it the dc: prefix in the
    // metadata test cannot be resolved.
    private static final Map<String, String> DC = Collections.singletonMap("dc", "http://purl.org/dc/elements/1.1/");

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private IdManagerFacade idManagerFacade;

    private MockMvc mvc;

    @Before
    public void setUp() {
        // A fresh MockMvc for each test, over the application context that Spring caches across
        // the tests.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    @After
    public void removeStoredIds() throws Exception {
        // Runs after every test, including those that never stored the DOI, so a failing batchIds
        // test still leaves nothing behind for the next run.
        idManagerFacade.updateIdentifiers(null, asList(TEST_DOI), Action.SUBSTRACT);
    }

    // Prefixes every path with /api/rest and sets that prefix as the servlet path, so the handler
    // is chosen by the endpoint part alone; the body is sent as UTF-8 XML.
    private ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post("/api/rest" + path).servletPath("/api/rest")
                .contentType(MediaType.APPLICATION_XML).content(body.getBytes("UTF-8")));
    }

    // Namespace-aware parsing makes isEqualNode compare element namespaces as well as names; the
    // two trees must match node for node, text nodes included.
    private static Document xml(byte[] data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
    }

    @Test
    public void metadataIsTheStoredNlmOrItsDublinCore() throws Exception {
        // The quavaza-nlm answer must match the stored sample file. Both are compared as parsed
        // trees, so byte-level differences such as the XML declaration do not count.
        byte[] nlm = mvc.perform(get("/api/rest/urn:quavaza:doc:1").servletPath("/api/rest").param("format", "quavaza-nlm"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        byte[] stored = org.apache.commons.io.IOUtils.toByteArray(getClass().getResourceAsStream("/sample/nlm/doc1.xml"));
        assertTrue(xml(nlm).isEqualNode(xml(stored)));

        // The oai_dc form of another document is checked field by field; dc:creator[2] also checks
        // that creators keep their order.
        mvc.perform(get("/api/rest/urn:quavaza:doc:6").servletPath("/api/rest").param("format", "oai_dc"))
                .andExpect(xpath("//dc:title", DC).string("Integer partitions and generating functions"))
                .andExpect(xpath("//dc:creator[2]", DC).string("Dupont, Jean"))
                .andExpect(xpath("//dc:date", DC).string("2011"));
    }

    @Test
    public void unknownFormatOrDocumentGivesTheErrorView() throws Exception {
        // Both failures render the restErrorResponse view; only the errorMessage model attribute
        // tells an unknown format apart from an unknown document.
        mvc.perform(get("/api/rest/urn:quavaza:doc:1").servletPath("/api/rest").param("format", "marc"))
                .andExpect(view().name("restErrorResponse"))
                .andExpect(model().attribute("errorMessage", "Unknown format"));
        mvc.perform(get("/api/rest/urn:quavaza:doc:99").servletPath("/api/rest").param("format", "oai_dc"))
                .andExpect(model().attribute("errorMessage", "The requested document not found"));
    }

    @Test
    public void unreadableRequestIsRefused() throws Exception {
        // The batch holds an item element instead of id-item, which cannot be read as an
        // ids-batch-request; the answer is 400 with the error view.
        call("/similar", "<ids-batch-request><item/></ids-batch-request>")
                .andExpect(status().isBadRequest()).andExpect(view().name("restErrorResponse"));
    }

    @Test
    public void handledIdsHaveTheirDescriptions() throws Exception {
        // handledIds needs no body, so an empty one is sent; the answer lists three id types, each
        // with a description.
        call("/handledIds", "").andExpect(xpath("/handled-ids-response/id").nodeCount(3))
                .andExpect(xpath("//id[@type='doi']/description").string("Digital Object Identifier"));
    }

    @Test
    public void allPointersGivesEveryFormOfEachIdOrItsError() throws Exception {
        // The three items name a document by full id, by URL and by a malformed short id. Each
        // answer item is filled in with the forms not given, and the third carries its own error
        // instead of failing the whole batch.
        call("/allPointers", "<all-pointers-request><desc-batch>"
                + "<desc-item><quavaza-id>urn:quavaza:doc:2</quavaza-id></desc-item>"
                + "<desc-item><quavaza-url>http://localhost:8090/quavaza/doc/3</quavaza-url></desc-item>"
                + "<desc-item><quavaza-short-id>x4</quavaza-short-id></desc-item>"
                + "</desc-batch></all-pointers-request>")
                .andExpect(xpath("//desc-item[1]/quavaza-short-id").string("2"))
                .andExpect(xpath("//desc-item[1]/quavaza-rest-url[@type='oai_dc']")
                        .string("http://localhost:8090/quavaza/api/rest/urn:quavaza:doc:2?format=oai_dc"))
                .andExpect(xpath("//desc-item[2]/quavaza-id").string("urn:quavaza:doc:3"))
                .andExpect(xpath("//desc-item[2]/quavaza-rest-url").nodeCount(2))
                .andExpect(xpath("//desc-item[3]/quavaza-short-id").string("x4"))
                .andExpect(xpath("//desc-item[3]/error").string("Wrong format for given id type. Expected regex format: ^([0-9]+)$"));
    }

    @Test
    public void batchIdsFindsTheDocumentsOfEachId() throws Exception {
        // Attaches the test DOI to document 1 first, so the first id in the batch has exactly one
        // match and the second, which nothing stores, has none.
        idManagerFacade.updateIdentifiers(DOC1, asList(TEST_DOI), Action.ADD);
        // The matches attribute counts documents per requested id; each match lists the document's
        // ids, with its quavaza id first.
        call("/batchIds", "<batch-ids-request><id type=\"doi\">10.5555/ws-controller-test</id>"
                + "<id type=\"doi\">10.5555/none</id></batch-ids-request>")
                .andExpect(xpath("//ids[1]/@matches").string("1"))
                .andExpect(xpath("//ids[1]/match/id[1]").string("urn:quavaza:doc:1"))
                .andExpect(xpath("//ids[1]/match/id[@type='doi']").string("10.5555/ws-controller-test"))
                .andExpect(xpath("//ids[2]/@matches").string("0"));
    }

    @Test
    public void similarListsTheOtherDocumentsWithScores() throws Exception {
        // Document 7 must not be listed as similar to itself; an unknown document gives an empty
        // similar-items list rather than an error.
        call("/similar", "<ids-batch-request><id-item><quavaza-id>urn:quavaza:doc:7</quavaza-id></id-item>"
                + "<id-item><quavaza-id>urn:quavaza:doc:99</quavaza-id></id-item></ids-batch-request>")
                .andExpect(xpath("//id-item[1]/similar-items/similar-item[quavaza-id='urn:quavaza:doc:7']").doesNotExist())
                .andExpect(xpath("//id-item[1]/similar-items/similar-item[quavaza-id='urn:quavaza:doc:6']/score").exists())
                .andExpect(xpath("//id-item[2]/similar-items/similar-item").nodeCount(0));
    }

    @Test
    public void reverserefListsTheCitingDocuments() throws Exception {
        // The second item gives a bare number instead of a urn; the answer echoes it as sent and
        // still lists document 5 among the citing ids.
        call("/reverseref", "<referencing-ids-request><ids-batch><id-item><quavaza-id>urn:quavaza:doc:1</quavaza-id></id-item>"
                + "<id-item><quavaza-id>2</quavaza-id></id-item></ids-batch></referencing-ids-request>")
                .andExpect(xpath("//id-item[1]/referencing-ids/quavaza-id").nodeCount(2))
                .andExpect(xpath("//id-item[2]/quavaza-id").string("2"))
                .andExpect(xpath("//id-item[2]/referencing-ids[quavaza-id='urn:quavaza:doc:5']").exists());
    }
}
