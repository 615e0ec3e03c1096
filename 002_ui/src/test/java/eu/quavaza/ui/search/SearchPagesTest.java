/*
 * Drives the search UI through MockMvc on the root and UI contexts against the sample index. A
 * search or browse request answers with a redirect to the results page. follow replays that
 * redirect as a GET carrying the decoded parameters and returns the paging context from the model,
 * which holds the hits, facets and any error key. Hits are compared as ids without the
 * urn:quavaza: prefix, in result order. One test swaps the searcher of the shared paging context
 * factory for a failing one and restores the searchFacade bean in a finally block, so later tests
 * in the cached context can still search.
 */
package eu.quavaza.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import eu.quavaza.service.search.HighlightableContributorEntry;
import eu.quavaza.ui.pager.impl.search.AdvancedSearchPagingContext;
import eu.quavaza.ui.pager.impl.search.AdvancedSearchPagingContextFactory;
import eu.quavaza.ui.pager.impl.search.QuavazaSearchResultsPage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;

/**
 * The search pages through the web app's own root and UI contexts: the search box and the advanced
 * form (SearchController), the results page, browse links (BrowserController), OpenSearch, the
 * search widget and the autocompletion script.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
		// Root is the parent context; the UI context is its child.
		@ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
		@ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class SearchPagesTest {

	@Autowired
	private WebApplicationContext context;

	private MockMvc mvc;

	// One session per test instance, given to each results request; JUnit makes a new instance for
	// each test, so tests do not share it.
	private final MockHttpSession session = new MockHttpSession();

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/**
	 * The results page the redirect of /search or /browse leads to, with the page's own parameters.
	 */
	private AdvancedSearchPagingContext follow(MockHttpServletRequestBuilder search, String... parameters) throws Exception {
		// The redirect must be relative and begin with results?, since the parsing below cuts
		// exactly that prefix.
		String location = mvc.perform(search).andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();
		assertTrue(location, location.startsWith("results?"));
		MockHttpServletRequestBuilder results = get("/results").session(session);
		// Splits the redirect's query on & and =, and decodes each value so the results request
		// carries the parameters the browser would send.
		for (String parameter : location.substring("results?".length()).split("&")) {
			String[] pair = parameter.split("=");
			results.param(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
		}
		// Extra parameters come as name/value pairs added after the redirect's own; for example,
		// "order", "date", "page", "2" gives order=date and page=2.
		for (int i = 0; i < parameters.length; i += 2) {
			results.param(parameters[i], parameters[i + 1]);
		}
		// The cast throws and fails the test if the model's pagingContext is any other kind of
		// context.
		return (AdvancedSearchPagingContext) mvc.perform(results).andExpect(view().name("/search/results.tiles")).andReturn().getModelAndView()
				.getModel().get("pagingContext");
	}

	/**
	 * /search with the parameters in its query string, as a form sent by GET gives them.
	 */
	private static MockHttpServletRequestBuilder search(String... parameters) {
		// Names go into the URL as they are, and values go in through {v0}, {v1} URI variables so
		// Spring encodes them. search("a", "x", "b", "y") builds /search?a={v0}&b={v1} with x and
		// y. A trailing name without a value is ignored, because values has parameters.length / 2
		// entries.
		StringBuilder url = new StringBuilder("/search?");
		Object[] values = new Object[parameters.length / 2];
		for (int i = 0; i < values.length; i++) {
			url.append(i > 0 ? "&" : "").append(parameters[2 * i]).append("={v").append(i).append('}');
			values[i] = parameters[2 * i + 1];
		}
		return get(url.toString(), values);
	}

	private static List<String> hits(AdvancedSearchPagingContext results) {
		List<String> ids = new ArrayList<String>();
		for (ElementInfo item : results.getPageContent()) {
			// Strips the common prefix so expectations read doc:1 or book:1.
			ids.add(item.getExtId().replace("urn:quavaza:", ""));
		}
		return ids;
	}

	@Test
	public void searchBoxFindsByTheClassicSyntax() throws Exception {
		// search-box-0 is the plain search box, read with the classic syntax; the first hit's
		// name, the renderer for its level and its highlighted first contributor are checked too.
		AdvancedSearchPagingContext results = follow(search("search-box-0", "Kowalska"));
		assertEquals(Arrays.asList("doc:1", "doc:3", "doc:5"), hits(results));
		ElementInfo first = results.getPageContent().get(0);
		assertEquals("On the distribution of primes in short intervals", first.getName());
		assertEquals("doc", results.getElementRenderers().get(first.getLevelId()));
		assertEquals("<HIGHLIGHT>Kowalska</HIGHLIGHT>, Anna", ((HighlightableContributorEntry) first.getContributors().get(0)).getHighlightedText());

		// A query string with no name=value form is taken whole as a classic query, here narrowed
		// to 2010.
		assertEquals(Arrays.asList("doc:1", "doc:3"), hits(follow(get("/search?author:kowalska year:2010"))));
		// A form sent by POST has no query string: its parameters go to the advanced parsing.
		mvc.perform(post("/search").param("search-box-0", "Kowalska")).andExpect(status().isFound());
	}

	@Test
	public void advancedFormJoinsItsExpressionsAndRefusesAnEmptyOne() throws Exception {
		// The advanced form numbers its expressions. expression-N gives a relation and field and
		// search-box-N its value, while sub-operator-N and sub-expression-N-M add alternatives
		// inside expression N. Here the author may be either of two names and the year must be
		// 2011 or later.
		AdvancedSearchPagingContext results = follow(search("SCHEME", "general", "OPERATOR", "AND",
				"expression-1", "EQUALS_authorCoauthorName", "search-box-1", "Kowalska",
				"sub-operator-1", "OR", "sub-expression-1-1", "EQUALS_authorCoauthorName", "sub-search-box-1-1", "Rossi",
				"expression-2", "GREATER_EQUAL_publishedYear", "search-box-2", "2011"));
		assertEquals(Arrays.asList("doc:4", "doc:5", "book:1", "doc:6"), hits(results));

		// The second expression has an empty value; it is marked cannot.be.empty in the fields
		// hierarchy, and the page carries the too-general error key.
		results = follow(search("OPERATOR", "AND", "expression-1", "EQUALS_all", "search-box-1", "primes",
				"expression-2", "EQUALS_title", "search-box-2", ""));
		assertEquals("[cannot.be.empty]", ((AdvancedSearchRequest) results.getSearchRequest()).getFieldsHierarchy().get("2").getValidationErrorKeys().toString());
		assertEquals("search.query.error.too.general", results.getPage().getErrorMessageKey());
	}

	@Test
	public void resultsPageSortsPagesFiltersAndReportsFailures() throws Exception {
		// Date order puts the one 2011 document before the two from 2010, as the facet counts
		// below confirm.
		AdvancedSearchPagingContext results = follow(search("search-box-0", "kowalska"), "order", "date");
		assertEquals(Arrays.asList("doc:5", "doc:1", "doc:3"), hits(results));
		// page 2 with limit 1 gives the second hit in date order, so pages count from one.
		assertEquals(Arrays.asList("doc:1"), hits(follow(search("search-box-0", "kowalska"), "order", "date", "page", "2", "limit", "1")));
		assertEquals(3, results.getPageCount());
		assertEquals("{2010=2, 2011=1}",
				((QuavazaSearchResultsPage) results.getPage()).getFacetResult().getFieldFacets().get("publishedYear").toString());
		// Filters are named filter_<field>_#_<value>; a filter with a value keeps only matching
		// hits, while filter_publishedYear with no value part leaves all three.
		assertEquals(Arrays.asList("doc:1", "doc:3"), hits(follow(search("search-box-0", "kowalska"), "filter_publishedYear_#_2010", "1")));
		assertEquals(Arrays.asList("book:1"), hits(follow(search("search-box-0", "partitions"), "filter_level_#_bwmeta1.level.hierarchy_Mbook_Book_Book", "1")));
		assertEquals(Arrays.asList("doc:1", "doc:3", "doc:5"), hits(follow(search("search-box-0", "kowalska"), "filter_publishedYear", "1")));

		// An unmatched word gives zero hits and no error key, whereas p* is refused as too
		// general.
		results = follow(search("search-box-0", "noSuchWord"));
		assertEquals(0, results.getTotalResults());
		assertEquals(null, results.getPage().getErrorMessageKey());
		assertEquals("search.query.error.too.general", follow(search("search-box-0", "p*")).getPage().getErrorMessageKey());

		// Both search methods throw ServiceException, so the request fails whichever of them the
		// factory calls.
		AdvancedSearchPagingContextFactory factory = (AdvancedSearchPagingContextFactory) context.getBean("searchPagingContextFactory");
		factory.setSearcher(new ISearchFacade() {
			public SearchResults search(String index, SearchQuery query, ResultsFormat format, AdditionalSearchParameter[] parameters)
					throws ServiceException {
				throw new ServiceException("down");
			}

			public SearchResults search(List<String> indexes, SearchQuery query, ResultsFormat format, AdditionalSearchParameter[] parameters)
					throws ServiceException {
				throw new ServiceException("down");
			}
		});
		// finally puts the real searcher back even if follow fails, because Spring caches this
		// context and the other tests reuse the same factory bean.
		try {
			results = follow(search("search-box-0", "zeta"));
		} finally {
			factory.setSearcher((ISearchFacade) context.getBean("searchFacade"));
		}
		// A service failure still renders the results page, with the unavailable key instead of
		// hits.
		assertEquals("search.query.service.unavailable", results.getPage().getErrorMessageKey());
	}

	@Test
	public void browseLinksListByFieldValuesOnTheResultsPage() throws Exception {
		// /browse takes parameters named RELATION_field; its model marks the request with qt
		// BROWSE.
		AdvancedSearchPagingContext results = follow(get("/browse").param("EQUALS_authorCoauthorNormalized", "Kowalska, A."));
		assertEquals("BROWSE", mvc.perform(get("/browse").param("EQUALS_publishedYear", "2011")).andReturn().getModelAndView().getModel().get("qt"));
		// Same order as the date-ordered search above.
		assertEquals(Arrays.asList("doc:5", "doc:1", "doc:3"), hits(results));
		// PROP_ parameters set request properties; fulltextOnly narrows the three hits to one.
		assertEquals(Arrays.asList("doc:1"), hits(follow(get("/browse").param("EQUALS_authorCoauthorNormalized", "Kowalska, A.")
				.param("PROP_fulltextOnly", "true"))));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void openSearchDescribesItselfAndGivesTheHitsAsAFeed() throws Exception {
		// The description's query template separates parameters with &amp; as written inside XML;
		// the test fills {searchTerms} and replays the template as the feed request.
		String template = (String) mvc.perform(get("/opensearch")).andExpect(view().name("/search/opensearchDescription.tiles")).andReturn()
				.getModelAndView().getModel().get("searchQueryString");
		MockHttpServletRequestBuilder feed = get("/opensearch");
		for (String parameter : template.replace("{searchTerms}", "kowalska").split("&amp;")) {
			String[] pair = parameter.split("=");
			feed.param(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
		}
		ModelAndView mav = mvc.perform(feed).andExpect(view().name("/search/opensearchResults.tiles")).andReturn().getModelAndView();
		// Each feed item maps a field name to a list of values, so each value prints in brackets.
		List<Map<String, List<String>>> items = (List<Map<String, List<String>>>) mav.getModel().get("results");
		assertEquals(3, items.size());
		Map<String, List<String>> first = items.get(0);
		assertEquals("[On the distribution of primes in short intervals] [article] [2010]", first.get("title") + " " + first.get("type") + " " + first.get("date"));
		// Links lead to the document pages, ending in /doc/1 for the first hit.
		assertTrue(first.get("link").get(0), first.get("link").get(0).endsWith("/doc/1"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchWidgetAndAutocompletionScript() throws Exception {
		mvc.perform(get("/searchWidget")).andExpect(view().name("/search/widget.tiles"));
		// The script's model lists the keywords that autocompletion offers, which must include the
		// field prefixes and the three operators of the classic syntax.
		List<String> keywords = (List<String>) mvc.perform(get("/scripts/autocomplete.js")).andExpect(view().name("autocomplete")).andReturn()
				.getModelAndView().getModel().get("searchKeywords");
		assertTrue(keywords.toString(), keywords.containsAll(Arrays.asList("author:", "title:", "year:", "AND", "OR", "NOT")));
	}
}
