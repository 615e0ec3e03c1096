/*
 * Builds a MockMvc over the root and doc contexts, requests the page of the first sample record
 * and walks the nested viewModel map it puts in the model. The checks cover the title,
 * contributors, affiliation numbering, keywords, bibliographic place and BibTeX citation. An
 * unknown number must give 404.
 */
package eu.quavaza.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Arrays;
import java.util.List;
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
 * The document page /doc/{N} through the web app's own root and doc contexts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The doc child context holds the page mapping, and paths are given relative to it, so the
        // record is requested as "/1".
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/doc-*.xml") })
public class DocumentPageTest {

    @Autowired
    private WebApplicationContext context;

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheSampleArticleAndGivesNotFoundForAnUnknownId() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // Everything the page shows sits under the single model attribute "viewModel", itself a
        // map of parts keyed by name.
        Map<String, Object> model = (Map<String, Object>) mvc.perform(get("/1"))
                .andExpect(status().isOk())
                .andExpect(view().name("/details/element.tiles"))
                .andReturn().getModelAndView().getModel().get("viewModel");

        Map<String, Object> common = (Map<String, Object>) model.get("common");
        assertEquals("On the distribution of primes in short intervals", common.get("elementName"));
        List<YContributorsRepoPartBuilder.ViewContributor> contributors =
                (List<YContributorsRepoPartBuilder.ViewContributor>) model.get("contributors");
        // Each contributor prints as surname, comma, forename, and the list keeps the author order
        // of the record.
        assertEquals("[Kowalska, Anna, Dupont, Jean]", contributors.toString());
        YAffiliationsRepoPartBuilder.AffiliationContributionMap affiliations =
                (YAffiliationsRepoPartBuilder.AffiliationContributionMap) model.get("affiliations");
        assertEquals("Institut de Mathématiques Exemple, Paris, France", affiliations.getAffs().get(1).getLabel());
        // con2aff is keyed by the contributor's id and maps it to affiliation numbers; the second
        // author maps to number 2.
        assertEquals(Arrays.asList(2), affiliations.getCon2aff().get(contributors.get(1).getId()));
        assertEquals(Arrays.asList("prime numbers", "short intervals", "sieve methods"), model.get("keywords"));
        Map<String, Object> place = (Map<String, Object>) model.get("bibliographicData");
        // The four parts are joined with slashes only to compare them in one assertion: volume 1,
        // issue 1, pages 1-12, the publisher.
        assertEquals("1/1/1-12/Sample Mathematical Society",
                place.get("volume") + "/" + place.get("issue") + "/" + place.get("pages") + "/" + place.get("publisher"));
        // In the BibTeX citation the authors are written surname first and joined with "and".
        assertTrue(((Map<String, String>) common.get("citation")).get("bibtex").contains("author = {Kowalska, Anna and Dupont, Jean}"));

        // An unknown number gives 404 instead of an empty page.
        mvc.perform(get("/999999")).andExpect(status().isNotFound());
    }
}
