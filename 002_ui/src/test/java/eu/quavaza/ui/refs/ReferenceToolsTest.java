/*
 * Exercises three reference tools through MockMvc over the root and ui contexts: the form lookup
 * of free-text references, the batch lookup that takes and returns XML, and the reverse lookup of
 * citing documents. REFERENCES and refBatchRequest supply the inputs, and the xpath helper reads
 * the returned XML so assertions target single elements. setUp gives every test a new MockMvc over
 * the shared context.
 */
package eu.quavaza.ui.refs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.WebApplicationContext;
import org.xml.sax.InputSource;

/**
 * The reference lookup, batch reference lookup and citing documents pages through the web app's
 * contexts, on the sample data set (the lookup tool is the stand-in of the stubs).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // All three tools are mapped in the ui child context.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class ReferenceToolsTest {

    /** Two references describing sample articles (doc 1, doc 4) and one describing none. */
    public static final String[] REFERENCES = {
            "A. Kowalska, J. Dupont, On the distribution of primes in short intervals, Ann. Sample Arith. 1 (2010), 1\u201312.",
            "M. Rossi, T. Smith, L. Wei, Euclid's algorithm and greatest common divisors revisited, Ann. Sample Arith. 2 (2011), 1\u20139.",
            "G. H. Hardy, E. M. Wright, An Introduction to the Theory of Numbers, Oxford University Press, 1938." };

    @Autowired
    private WebApplicationContext context;

    private MockMvc mvc;

    @Before
    public void setUp() {
        // No servlet filters are added to the MockMvc.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    // Wraps each reference in its own ref-item in REFERENCES order; the text is appended as it is,
    // so a reference must hold no characters that XML needs escaped, and the three here hold none.
    public static String refBatchRequest() {
        StringBuilder xml = new StringBuilder("<ref-batch-request>");
        for (String reference : REFERENCES) {
            xml.append("<ref-item><reference>").append(reference).append("</reference></ref-item>");
        }
        return xml.append("</ref-batch-request>").toString();
    }

    // Evaluates to a string, so a count() comes back as text such as "0" or "2".
    private static String xpath(String xml, String expression) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(new StringReader(xml)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refsLookupShowsTheDocumentOfEachReferenceOrNone() throws Exception {
        // The references are split by a blank line and by a single newline; three results prove
        // the blank line adds no empty entry.
        String qdata = REFERENCES[0] + "\n\n" + REFERENCES[1] + "\n" + REFERENCES[2];
        List<Map<String, Object>> docs = (List<Map<String, Object>>) mvc.perform(post("/refsLookup").param("qdata", qdata))
                .andExpect(view().name("/refsLookup.tiles"))
                .andReturn().getModelAndView().getModel().get("docs");
        assertEquals(3, docs.size());
        // Each found document is a map whose "id" map holds "quavazaId"; results keep the position
        // of their reference.
        assertEquals("urn:quavaza:doc:1", ((Map<String, Object>) docs.get(0).get("id")).get("quavazaId"));
        assertEquals("urn:quavaza:doc:4", ((Map<String, Object>) docs.get(1).get("id")).get("quavazaId"));
        // A reference that matches nothing leaves a null in its place rather than being dropped,
        // so indexes stay aligned with the input.
        assertNull(docs.get(2));
    }

    @Test
    public void refsLookupWithoutTextAsksForIt() throws Exception {
        // Whitespace-only text is treated as no text: validation fails, no lookup runs and "docs"
        // is never set.
        Map<String, Object> model = mvc.perform(post("/refsLookup").param("qdata", " "))
                .andExpect(model().attributeDoesNotExist("docs"))
                .andReturn().getModelAndView().getModel();
        // The field error is read from the BindingResult stored under the prefix plus the form
        // name "refsLookupSearchForm".
        assertEquals("msg.no.refs.lookup.text", ((BindingResult) model.get(BindingResult.MODEL_KEY_PREFIX + "refsLookupSearchForm"))
                .getFieldError("qdata").getCode());
    }

    @Test
    public void batchrefPageAddsTheIdOfEachDocumentFound() throws Exception {
        // The request XML goes as a GET parameter and the answer is the same document with a
        // quavaza-id added inside each ref-item that was matched.
        String result = (String) mvc.perform(get("/batchref").param("requestedXML", refBatchRequest()))
                .andExpect(view().name("/batchref.tiles"))
                .andReturn().getModelAndView().getModel().get("referencesIds");
        assertEquals("urn:quavaza:doc:1", xpath(result, "/ref-batch-request/ref-item[1]/quavaza-id"));
        assertEquals("urn:quavaza:doc:4", xpath(result, "/ref-batch-request/ref-item[2]/quavaza-id"));
        // The third reference matches nothing, so its ref-item gets no quavaza-id element at all.
        assertEquals("0", xpath(result, "count(/ref-batch-request/ref-item[3]/quavaza-id)"));
    }

    @Test
    public void reverserefPageAddsTheCitingDocumentsOfEachId() throws Exception {
        // The input lists one id, and the answer adds a referencing-ids element beneath it.
        String result = (String) mvc.perform(get("/reverseref").param("requestedXML",
                "<ids-batch><id-item><quavaza-id>urn:quavaza:doc:4</quavaza-id></id-item></ids-batch>"))
                .andExpect(view().name("/reverseref.tiles"))
                .andReturn().getModelAndView().getModel().get("reverseReferencesIds");
        // doc 5 cites doc 4 by its id, doc 6 by its DOI.
        assertEquals("2", xpath(result, "count(//id-item/referencing-ids/quavaza-id)"));
        // The two predicates apply to one element, so both citing ids must sit in the same
        // referencing-ids element.
        assertEquals("1", xpath(result, "count(//referencing-ids[quavaza-id='urn:quavaza:doc:5'][quavaza-id='urn:quavaza:doc:6'])"));
    }
}
