/*
 * Drives the browse pages with MockMvc against a two-level Spring context hierarchy and checks
 * view names, paging attributes and the order of listed items on the sample data set. The two ids
 * helpers turn a model list of relation index results into the plain list of their target ids, so
 * each test compares strings in order. Most tests go through HTTP requests, while two call the
 * injected tree facade and subject repository beans directly. setUp builds a new MockMvc before
 * every test from the shared web context.
 */
package eu.quavaza.ui.browse;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import eu.quavaza.ui.dao.MscRepository;
import eu.quavaza.ui.dto.VolumeIssueArticleElement;
import eu.quavaza.ui.dwr.VolumeIssueDWRFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Browsing the sample data set through the web app's root and UI contexts, with one item per page.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // browse-test-settings.xml is loaded into the parent context together with root-*.xml, so
        // beans of the ui child context below can see what it defines, and the paging numbers
        // asserted here depend on it.
        @ContextConfiguration({ "file:src/web/WEB-INF/spring/root-*.xml", "classpath:browse-test-settings.xml" }),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class BrowseTest {

    // With a context hierarchy the runner injects from the lowest context, the ui one, which can
    // still reach beans of its parent.
    @Autowired
    private WebApplicationContext context;

    // The tree facade is called as a plain bean, with no HTTP request involved.
    @Autowired
    private VolumeIssueDWRFacade volumeIssueDWRFacade;

    // The repository is queried directly by MSC code to check the order of child categories.
    @Autowired
    private MscRepository<RelationIndexSearchResultItem> mscRepository;

    private MockMvc mvc;

    @Before
    public void setUp() {
        // No servlet filters are added, so requests reach the controller mappings of the ui
        // context directly.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    /** The ids of the items of the model attribute. */
    @SuppressWarnings("unchecked")
    private static List<String> ids(ResultActions result, String attribute) {
        // The cast is unchecked: an attribute of another type fails with a ClassCastException, and
        // a missing attribute reaches the loop below as null and throws a NullPointerException.
        return ids((List<RelationIndexSearchResultItem>) result.andReturn().getModelAndView().getModel().get(attribute));
    }

    // Keeps the order of the items and keeps duplicates, so assertions on the result also check
    // sequence.
    private static List<String> ids(List<RelationIndexSearchResultItem> items) {
        List<String> ids = new ArrayList<String>();
        for (RelationIndexSearchResultItem item : items) {
            ids.add(item.getTarget().getId());
        }
        return ids;
    }

    @Test
    public void journalsArePagedByTheItemsPerPage() throws Exception {
        // Without pageNumber the default page is served: total is 2 and hasNextPage is true, and
        // the journals attribute still holds both ids.
        ResultActions first = mvc.perform(get("/journals"))
                .andExpect(view().name("/browse/journals.tiles"))
                .andExpect(model().attribute("hasNextPage", true))
                .andExpect(model().attribute("lastElement", 0))
                .andExpect(model().attribute("total", 2));
        assertEquals(asList("urn:quavaza:journal:1", "urn:quavaza:journal:2"), ids(first, "journals"));
        // Page 2 is the last one: it shows item 2 to item 2 and reports no next page.
        ResultActions second = mvc.perform(get("/journals").param("pageNumber", "2"))
                .andExpect(model().attribute("hasNextPage", false))
                .andExpect(model().attribute("firstDisplayedItem", 2))
                .andExpect(model().attribute("lastDisplayedItem", 2));
        assertEquals(asList("urn:quavaza:journal:2"), ids(second, "journals"));
    }

    @Test
    public void onlyTheFirstLetterOfThePrefixNarrowsTheListInAnyCase() throws Exception {
        // The prefix "bx" comes back in the model as "b", and the listing narrows to one journal,
        // journal 2.
        ResultActions result = mvc.perform(get("/journals").param("prefix", "bx"))
                .andExpect(model().attribute("prefix", "b"))
                .andExpect(model().attribute("total", 1));
        assertEquals(asList("urn:quavaza:journal:2"), ids(result, "journals"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void journalPageShowsItsSubjectsByParentCategory() throws Exception {
        // The path number 1 reaches the model as the id "urn-quavaza-journal-1", with hyphens
        // where the listing ids have colons.
        Map<String, Object> model = mvc.perform(get("/journal/1"))
                .andExpect(view().name("/browse/journal.tiles"))
                .andExpect(model().attribute("journalId", "urn-quavaza-journal-1"))
                .andReturn().getModelAndView().getModel();
        // journalSubjects maps a parent category name to the list of subjects under it; both
        // parents in the sample hold two entries.
        Map<String, List<?>> subjects = (Map<String, List<?>>) model.get("journalSubjects");
        assertEquals(2, subjects.get("Elementary number theory").size());
        assertEquals(2, subjects.get("Zeta and L-functions: analytic theory").size());
    }

    @Test
    public void unknownJournalOrSubjectIsNotFound() throws Exception {
        // Both an unknown journal number and an unknown MSC code must end in 404 rather than an
        // empty page.
        mvc.perform(get("/journal/99")).andExpect(status().isNotFound());
        mvc.perform(get("/subject/MSC/99Z99")).andExpect(status().isNotFound());
    }

    @Test
    public void journalTreeGivesVolumesThenIssuesThenArticles() {
        // getChildren returns a map keyed by the level of the children, so the key changes as the
        // walk goes down: "volumes" under a journal, "issues" under a volume, "articles" under an
        // issue.
        assertEquals(2, volumeIssueDWRFacade.getChildren("urn-quavaza-journal-1").get("volumes").size());
        List<VolumeIssueArticleElement> issues = volumeIssueDWRFacade.getChildren("urn-quavaza-volume-1").get("issues");
        assertEquals("urn-quavaza-issue-1", issues.get(0).getId());
        List<VolumeIssueArticleElement> articles = volumeIssueDWRFacade.getChildren(issues.get(0).getId()).get("articles");
        assertEquals(2, articles.size());
        // An article's tree label is its title followed by its authors and page range in
        // parentheses.
        assertEquals("On the distribution of primes in short intervals, (Anna Kowalska, Jean Dupont, pp. 1-12)",
                articles.get(0).getName());
    }

    @Test
    public void bookPageListsItsArticlesByPages() throws Exception {
        // The books listing and the book page use different model keys: "books" for the listing
        // and "articles" for the chapters of one book.
        assertEquals(asList("urn:quavaza:book:1"), ids(mvc.perform(get("/books")), "books"));
        ResultActions result = mvc.perform(get("/book/1")).andExpect(view().name("/browse/book.tiles"));
        assertEquals(asList("urn:quavaza:doc:6", "urn:quavaza:doc:7"), ids(result, "articles"));
    }

    @Test
    public void multiVolumeBookPageListsItsBooks() throws Exception {
        assertEquals(asList("urn:quavaza:mbook:1"), ids(mvc.perform(get("/mbooks")), "mbooks"));
        // The multi-volume book page lists its books under "books", the same key the books listing
        // uses.
        ResultActions result = mvc.perform(get("/mbook/1")).andExpect(view().name("/browse/mbook.tiles"));
        assertEquals(asList("urn:quavaza:book:1"), ids(result, "books"));
    }

    @Test
    public void subjectPageShowsItsPlaceSiblingsAndArticles() throws Exception {
        // For code 11A41 the page carries its parent 11Axx and grandparent 11-XX, its siblings
        // 11A05 and 11A41 in that order, and the articles doc 4 before doc 1.
        ResultActions result = mvc.perform(get("/subject/MSC/11A41"))
                .andExpect(view().name("/browse/subject.tiles"))
                .andExpect(model().attribute("total", 3));
        Map<String, Object> model = result.andReturn().getModelAndView().getModel();
        assertEquals("11Axx", ((RelationIndexSearchResultItem) model.get("parent")).getTarget().getId());
        assertEquals("11-XX", ((RelationIndexSearchResultItem) model.get("grandParent")).getTarget().getId());
        assertEquals(asList("11A05", "11A41"), ids(result, "subjects"));
        assertEquals(asList("urn:quavaza:doc:4", "urn:quavaza:doc:1"), ids(result, "articles"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subjectsListsTheTopLevelInTwoColumns() throws Exception {
        // mscSubjectsLists is a list of columns; with only two top-level codes both land in the
        // first column and the second stays empty.
        List<List<RelationIndexSearchResultItem>> columns = (List<List<RelationIndexSearchResultItem>>) mvc
                .perform(get("/subjects")).andExpect(view().name("/browse/subjects.tiles"))
                .andReturn().getModelAndView().getModel().get("mscSubjectsLists");
        assertEquals(asList("05-XX", "11-XX"), ids(columns.get(0)));
        assertEquals(0, columns.get(1).size());
    }

    @Test
    public void categoriesOfACodeAreItsSubcategoriesByName() {
        // The expected order 11Pxx, 11Axx, 11Nxx, 11Mxx does not follow the code strings, so the
        // repository sorts by something other than the code.
        assertEquals(asList("11Pxx", "11Axx", "11Nxx", "11Mxx"), ids(mscRepository.getChildrenOf("11-XX")));
    }
}
