/*
 * Integration tests that boot the real root and UI contexts and drive notes, subjects and lists
 * three ways: through AnnotationFacade directly, through MockMvc requests to the controllers, and
 * through the DWR servlet the document page's scripts call. Each test starts with two fresh
 * accounts, Ann and Bob, with Ann logged in by placing an authentication straight into
 * SecurityContextHolder. logIn switches the acting user in the middle of a test, and logOut clears
 * it afterwards. Logins come from a shared counter, so every test works on accounts of its own.
 */
package eu.quavaza.ui.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.annotation.impl.CollectionDTO;
import eu.quavaza.ui.dto.CommentView;
import eu.quavaza.ui.security.UserListsController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.Filter;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.directwebremoting.servlet.DwrServlet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;
import pl.edu.sybeto.yadda.service2.user.model.User;

/**
 * Notes, subjects and lists through the web app's own root and UI contexts: the document page's remote
 * calls, the owner rule, the list pages, the user page and the JSON API.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // Same two-level hierarchy as the application: the root context as parent and the UI
        // context as its child.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
@SuppressWarnings("unchecked")
public class AnnotationTest {

    // Document URIs used as annotation targets and list items.
    private static final String DOC1 = "urn:quavaza:doc:1";
    private static final String DOC2 = "urn:quavaza:doc:2";
    // Shared by all tests of the class, so each addUser call yields a new login, for example ann1
    // and then bob2 in the first test to run.
    private static final AtomicInteger USERS = new AtomicInteger();

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private AnnotationFacade facade;

    @Autowired
    private QuavazaUserCatalog userCatalog;

    private MockMvc mvc;

    private String ann;

    private String bob;

    @Before
    public void setUp() {
        // Built without any filter, unlike the MockMvc at the end of the JSON API test.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        ann = addUser("Ann", "Smith");
        bob = addUser("Bob", "Jones");
        // Ann is the acting user at the start of every test.
        logIn(ann);
    }

    @After
    public void logOut() {
        // Clears the thread's security context, so the next test starts from setUp's login alone.
        SecurityContextHolder.clearContext();
    }

    /** A new account; its login (e-mail). */
    private String addUser(String firstName, String lastName) {
        // The login is the lower-cased first name followed by the counter value.
        String email = firstName.toLowerCase() + USERS.incrementAndGet() + "@example.org";
        User user = new User();
        user.setDomain("QUAVAZA");
        user.setIdentifiers(new HashSet<String>(Arrays.asList(email)));
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("firstName", firstName);
        attributes.put("lastName", lastName);
        attributes.put("email", email);
        user.setAttributes(attributes);
        userCatalog.addUser(user);
        return email;
    }

    private static void logIn(String login) {
        // The two-argument token, with the login as principal and an empty password, is placed
        // directly in the holder; no authentication manager ever sees it.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(login, ""));
    }

    private String idOf(String login) {
        // The catalog's user id for a login; owner, sharing and creator values are compared
        // against it.
        return userCatalog.loadUser(login, "QUAVAZA").getUser().getId();
    }

    private static String listId(String uri) {
        // Converts a list URI into the id that the list pages and API paths take.
        return UserListsController.getListId(uri);
    }

    /** Calls a method of a remote facade through the DWR servlet, as the page's script does; the reply. */
    private String dwr(String script, String method, String... params) throws Exception {
        // A fresh DWR servlet is created and initialised on the web context for every call, so no
        // servlet state carries over from earlier calls.
        DwrServlet servlet = new DwrServlet();
        servlet.init(new MockServletConfig(context.getServletContext(), "dwr"));
        String path = "/call/plaincall/" + script + "." + method + ".dwr";
        MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/dwr" + path);
        request.setServletPath("/dwr");
        request.setPathInfo(path);
        request.setRequestedSessionIdFromCookie(false);
        // The request carries whatever principal logIn last installed.
        request.setUserPrincipal(SecurityContextHolder.getContext().getAuthentication());
        // The body follows DWR's plain-call text format: one call named c0, its script and method
        // names, then each argument as a typed string parameter numbered from zero. For example,
        // the params DOC1 and Reading give c0-param0=string:urn:quavaza:doc:1 and
        // c0-param1=string:Reading.
        StringBuilder body = new StringBuilder("callCount=1\npage=/doc/1\nhttpSessionId=\nscriptSessionId=\n");
        body.append("c0-scriptName=" + script + "\nc0-methodName=" + method + "\nc0-id=0\n");
        for (int i = 0; i < params.length; i++) {
            body.append("c0-param" + i + "=string:" + params[i] + "\n");
        }
        request.setContent(body.append("batchId=0\n").toString().getBytes("UTF-8"));
        request.setContentType("text/plain");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        // The reply is DWR's script text, not parsed data, so callers search it with contains or a
        // regex.
        return response.getContentAsString();
    }

    @Test
    public void documentPageCallsCreateListsAndHandleNotesAndSubjects() throws Exception {
        // Creates a list named Reading that holds DOC1, as the page's script would.
        String reply = dwr("CollectionsDetailsDWRFacade", "createAndAddToCollection", DOC1, "Reading");
        // (?s) lets .* span line breaks, and the greedy leading .* captures the last quoted list
        // URI in the reply; with no match, replaceAll changes nothing and the whole reply is
        // passed on.
        String list = reply.replaceAll("(?s).*\"(urn:quavaza:list:\\d+)\".*", "$1");
        CollectionDTO collection = facade.getCollectionInfo(list);
        // Joins five values with slashes so a single assertEquals reports all of them: name, the
        // English description, owner id, the private visibility URI and the first item.
        assertEquals("Reading/English/" + idOf(ann) + "/http://quavaza.eu/visibility/PRIVATE/" + DOC1,
                collection.getName() + "/" + collection.getDescription() + "/" + collection.getOwnerId() + "/"
                        + collection.getVisibility() + "/" + collection.getItems().get(0).getExtId());

        // Ann writes the note through the facade; Bob then flags it and adds a subject through DWR
        // as himself.
        String note = facade.createNote(DOC2, "COMMENT", "See also the sieve.", "text/plain", "text/plain", "");
        assertTrue(dwr("NotesDetailsDWRFacade", "loadResponseNote", note).contains("See also the sieve."));
        logIn(bob);
        dwr("NotesDetailsDWRFacade", "flagOffensieve", note);
        dwr("SubjectsDetailsDWRFacade", "addSubject", DOC2, "11N36");
        logIn(ann);
        // Removing is a withdrawal: the note still loads, with isWithdrawn true.
        dwr("NotesDetailsDWRFacade", "removeNote", note);
        assertTrue(facade.retrieveResponse(note).isWithdrawn());
        // The subject keeps Bob, who added it, as its owner even though Ann is acting now.
        assertEquals(idOf(bob), facade.retrieveSubjects(DOC2, "11N36", true).get(0).getOwnerId());
    }

    @Test
    public void onlyTheOwnerChangesAListOrRemovesANote() {
        // Ann owns a public list and a note, and shares the list with Bob.
        String list = facade.createCollection("Mine", "", ann, "PUBLIC");
        String note = facade.createNote(DOC2, "COMMENT", "Mine too.", "text/plain", "text/plain", "");
        facade.shareCollection(list, bob);
        logIn(bob);
        try {
            // Sharing does not allow changes: Bob's add must fail with AccessDeniedException
            // carrying exactly this message.
            facade.addToCollection(list, DOC1);
            fail("a user the list is shared with added to it");
        } catch (AccessDeniedException e) {
            assertEquals("You must be owner to modify list.", e.getMessage());
        }
        try {
            facade.removeComment(note);
            fail("another user removed a note");
        } catch (AccessDeniedException e) {
            // A refused removal must leave the note unwithdrawn.
            assertFalse(facade.retrieveResponse(note).isWithdrawn());
        }
        logIn(ann);
        // The same call made by the owner succeeds, and the list gets its one item.
        facade.addToCollection(list, DOC1);
        assertEquals(1, facade.getCollectionInfo(list).getItems().size());
    }

    @Test
    public void listPagesChangeAndShareAList() throws Exception {
        // Pages take the list id and the facade takes the list URI; getListUri converts back.
        String id = listId(facade.createCollection("Reading", "", ann, "PRIVATE"));
        mvc.perform(get("/myLists")).andExpect(view().name("/myLists.tiles"));
        // A successful update redirects back to the list overview.
        mvc.perform(post("/myLists/update").param("collId", id).param("name", "Reading").param("description", "")
                .param("visibility", "PUBLIC")).andExpect(redirectedUrl("/myLists"));
        assertEquals("http://quavaza.eu/visibility/PUBLIC",
                facade.getCollectionInfo(UserListsController.getListUri(id)).getVisibility());
        // An e-mail that fails validation re-renders the sharing page with a field error instead
        // of redirecting.
        mvc.perform(post("/myListsSharingSettings").param("collId", id).param("action", "add").param("email", "bob at home"))
                .andExpect(view().name("/listSharingSettings.tiles"))
                .andExpect(model().attributeHasFieldErrors("sharingSettingsForm", "email"));
        // A valid login redirects back to the sharing page of the same list.
        mvc.perform(post("/myListsSharingSettings").param("collId", id).param("action", "add").param("email", bob))
                .andExpect(redirectedUrl("/myListsSharingSettings?collId=" + id));
        CollectionDTO shared = (CollectionDTO) mvc.perform(get("/myListsSharingSettings").param("collId", id))
                .andReturn().getModelAndView().getModel().get("collectionDTO");
        // sharedWith maps Bob's user id to his e-mail.
        assertEquals(bob, shared.getSharedWith().get(idOf(bob)));
        // Deleting takes the user id as the record, not the e-mail.
        mvc.perform(post("/myListsSharingSettings").param("collId", id).param("action", "delete").param("record", idOf(bob)));
        assertTrue(facade.getCollectionInfo(UserListsController.getListUri(id)).getSharedWith().isEmpty());
    }

    @Test
    public void userPageShowsNameLastCommentsAndPublicLists() throws Exception {
        facade.createNote(DOC1, "COMMENT", "Nice bound.", "text/plain", "text/plain", "");
        // The second note is created and removed at once, so the page has one live comment and one
        // withdrawn comment.
        facade.removeComment(facade.createNote(DOC2, "COMMENT", "Wrong.", "text/plain", "text/plain", ""));
        facade.createCollection("Open", "", ann, "PUBLIC");
        // Only the public list may appear among publicLists.
        facade.createCollection("Closed", "", ann, "PRIVATE");
        // The user page path is built from Ann's id passed through listId.
        Map<String, Object> model = mvc.perform(get("/user/" + listId(idOf(ann))))
                .andExpect(view().name("userPublicPage.tiles")).andReturn().getModelAndView().getModel();
        assertEquals("Ann Smith", model.get("userName"));
        List<CommentView> comments = (List<CommentView>) model.get("lastComments");
        // Expects the withdrawn, later note first with no text, then the live note with its text
        // and its document's title, all five values in one string.
        assertEquals("true/null/false/Nice bound./On the distribution of primes in short intervals",
                comments.get(0).isWithdrawn() + "/" + comments.get(0).getText() + "/" + comments.get(1).isWithdrawn() + "/"
                        + comments.get(1).getText() + "/" + comments.get(1).getDocument().getTitle());
        List<CollectionDTO> lists = (List<CollectionDTO>) model.get("publicLists");
        assertEquals("1/Open", lists.size() + "/" + lists.get(0).getName());
    }

    /** The JSON a GET of the API gives. */
    private JsonNode json(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get(path);
        // Params come as name, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return new ObjectMapper().readTree(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    /** The JSON in the script a link of the API gives (JSONP: its callback, handleResponse, called with it). */
    private JsonNode script(String link) throws Exception {
        MockHttpServletResponse response = mvc.perform(get("/" + link)).andReturn().getResponse();
        assertEquals("application/javascript;charset=UTF-8", response.getContentType());
        String body = response.getContentAsString();
        assertTrue(body, body.startsWith("handleResponse(") && body.endsWith(");"));
        // Cuts the callback prefix and the two closing characters; for example
        // handleResponse({"a":1}); yields {"a":1}.
        return new ObjectMapper().readTree(body.substring("handleResponse(".length(), body.length() - 2));
    }

    @Test
    public void jsonApiGivesPublicListsNotesAndAnnotations() throws Exception {
        // A public list with two items, read one item per page.
        String list = facade.createCollection("Widget", "", ann, "PUBLIC");
        facade.addToCollection(list, DOC1);
        facade.addToCollection(list, DOC2);
        JsonNode widget = json("/api/list/" + listId(list) + ".json", "limit", "1", "start", "0", "lang", "en");
        // Expects total 2, DOC1 as the first item, the owner's name, and nextPage true, since
        // start 0 with limit 1 leaves one item unread.
        assertEquals("2/" + DOC1 + "/Ann Smith/true", widget.path("items").path("total").asText() + "/"
                + widget.path("items").path("items").path(0).path("id").asText() + "/"
                + widget.path("owner").path("name").asText() + "/" + widget.path("nextPage").asText());
        // script adds the leading slash to the next link; following it gives the second item,
        // DOC2.
        assertEquals(DOC2, script(widget.path("next").asText()).path("items").path("items").path(0).path("id").asText());
        String closed = listId(facade.createCollection("Closed", "", ann, "PRIVATE"));
        // A private list is refused with an error message that names its id, and an unknown id
        // gets a message of its own.
        assertEquals("The list " + closed + " is not public.",
                json("/api/list/" + closed + ".json", "limit", "1", "start", "0", "lang", "en").path("errorMessage").asText());
        assertEquals("There is no list 999999.",
                json("/api/list/999999.json", "limit", "1", "start", "0", "lang", "en").path("errorMessage").asText());

        String note = facade.createNote(DOC2, "COMMENT", "Compare with Selberg.", "text/plain", "text/plain", "");
        // Bob flags the note; it must still be listed with its text, its author's name and the
        // name of its document's parent.
        facade.flagOffensieve(note, bob, "");
        JsonNode notes = json("/api/notes/" + DOC2 + ".json", "limit", "1", "start", "0", "lang", "en");
        assertEquals("Compare with Selberg./Ann Smith/Annals of Sample Arithmetic", notes.path("items").path(0).path("content").asText() + "/"
                + notes.path("items").path(0).path("postedby").asText() + "/" + notes.path("article").path("parent").path("name").asText());
        // Reading from start 1 gives a previous link, and following it returns the first page with
        // the note.
        String previous = json("/api/notes/" + DOC2 + ".json", "limit", "1", "start", "1", "lang", "en").path("previous").asText();
        assertEquals("Compare with Selberg.", script(previous).path("items").path(0).path("content").asText());
        assertEquals("There is no document urn:quavaza:doc:999999.", json("/api/notes/urn:quavaza:doc:999999.json",
                "limit", "1", "start", "0", "lang", "en").path("errorMessage").asText());
        // Asks for annotations whose primary target is the note; the reply must have no elements,
        // so Bob's flag is not among them.
        String flags = "SELECT ?a WHERE { ?a <http://quavaza.eu/annotations/ns#hasPrimaryTarget> <" + note + "> }";
        assertEquals(0, json("/api/get-annotations", "sparql", flags).size());
        // Querying by Ann's id as creator finds the note, and its body content is checked.
        String byAnn = "SELECT ?a WHERE { ?a <http://purl.org/dc/terms/creator> <" + idOf(ann) + "> }";
        assertEquals("Compare with Selberg.",
                json("/api/get-annotations", "sparql", byAnn).path(0).path("annotationBody").path("content").asText());
        assertEquals(list, json("/api/get-lists-of", "user", idOf(ann)).path(0).asText());
        // A query that does not parse is answered with a message starting with "The query failed".
        assertTrue(json("/api/get-annotations", "sparql", "SELECT nothing").path("message").asText().startsWith("The query failed"));
        mvc.perform(get("/assets/scripts/widget.js")).andExpect(view().name("widget.js.layout"));
        // Unlike mvc, this MockMvc runs the security filter chain, and a request to the test
        // endpoint is redirected to the login page.
        MockMvcBuilders.webAppContextSetup(context).addFilters(context.getBean("springSecurityFilterChain", Filter.class)).build()
                .perform(get("/api/test-add-annotation")).andExpect(redirectedUrl("http://localhost/login"));
    }

    @Test
    public void annotationViewShowsTheAnnotationsOfATarget() throws Exception {
        // Ann adds subject 11N05 to DOC2; the annotations page for DOC2 must list it, with the
        // code as its body content.
        facade.addSubject(DOC2, "11N05", "11N05", "");
        PaginationResult<IAnnotation> annotations = (PaginationResult<IAnnotation>) mvc
                .perform(get("/annotations").param("target", DOC2)).andExpect(view().name("/annotations.tiles"))
                .andReturn().getModelAndView().getModel().get("annotations");
        assertEquals("11N05", annotations.getResults().get(0).getAnnotationBody().getContent());
    }
}
