/*
 * Drives the account pages through MockMvc, built over the web app's contexts and its Spring
 * Security filter chain: registration and activation, login with remember-me, logout, password
 * change and reset, profile and e-mail change, and account deletion. A class-wide SMTP sink on a
 * free port catches the mails the app sends. Before each test, setUp points the autowired mail
 * sender at that port, so startSmtp must have run first. Helpers take the link from the last mail
 * to an address and replay its path and token, and read the notifications from a page's model.
 * Each test uses its own address because the cached context keeps its accounts between tests.
 */
package eu.quavaza.ui.security;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.dumbster.smtp.SimpleSmtpServer;
import com.dumbster.smtp.SmtpMessage;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.RequestContextFilter;

import eu.quavaza.ui.security.forms.UserChangeDataForm;

import pl.edu.sybeto.yadda.ui.newmessaging.Notification;

/**
 * The account pages through the web app's contexts and its Spring Security filter chain, with the
 * mails caught by an SMTP sink.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The root contexts are the parent of the ui contexts; classes with this same
        // configuration can share the contexts Spring's test cache keeps.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class AccountTest {

    // Started once for the class and shared by all its tests; it keeps every mail received, so
    // lookups take the last match for an address.
    private static SimpleSmtpServer smtp;
    private static int smtpPort;

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private JavaMailSenderImpl mailSender;

    protected MockMvc mvc;

    @BeforeClass
    public static void startSmtp() throws Exception {
        // The port is fixed here, before the sink starts, so setUp can hand the same number to the
        // mail sender.
        smtpPort = freePort();
        smtp = smtpOn(smtpPort);
    }

    // Binding port 0 lets the operating system pick a free port, which is read and released when
    // the socket closes; it is only known to be free at that moment.
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** An SMTP sink on the port, once it accepts connections. */
    static SimpleSmtpServer smtpOn(int port) throws InterruptedException {
        // The server's run loop goes on its own thread, so this method does not block on it.
        SimpleSmtpServer server = new SimpleSmtpServer(port);
        new Thread(server).start();
        // (SimpleSmtpServer.start can miss the server's ready signal and wait forever)
        for (int i = 0; i < 50; i++) {
            try {
                new Socket("localhost", port).close();
                break;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    @AfterClass
    public static void stopSmtp() {
        smtp.stop();
    }

    @Before
    public void setUp() {
        // The mail sender bean belongs to the cached context and is shared with other test
        // classes, so each test points it back at this class's sink.
        mailSender.setPort(smtpPort);
        // RequestContextFilter runs first and binds the request to the thread for request- and
        // session-scoped beans; then the security chain, looked up by bean name, handles login,
        // logout and the access rules.
        mvc = MockMvcBuilders.webAppContextSetup(context)
                .addFilters(new RequestContextFilter(), context.getBean("springSecurityFilterChain", Filter.class)).build();
    }

    @Test
    public void registersAndActivatesThroughTheMailedLink() throws Exception {
        // The rest of the test needs read-only mode off, because that mode refuses logins and
        // registrations (see ReadOnlyModeTest).
        assertFalse(context.getBean("readOnlyMode", Boolean.class));
        // A confirmation that differs from the password keeps the registration page open, with a
        // field error on passwordConfirm.
        mvc.perform(registration("ann@example.org", "secret1", "secret2"))
                .andExpect(view().name("/registerPage.tiles"))
                .andExpect(model().attributeHasFieldErrors("NEW_USER_FORM", "passwordConfirm"));
        // One session is used throughout, so the notifications and the clicked link belong to the
        // same visitor.
        MockHttpSession session = new MockHttpSession();
        assertThat(shown(mvc.perform(registration("ann@example.org", "secret1", "secret1").session(session))
                .andExpect(view().name("/homePage.tiles"))), containsString("check your inbox"));
        // The account is not active yet, so the login fails back to /login.
        login("ann@example.org", "secret1").andExpect(redirectedUrl("/login"));

        // The resend produces a new mail; mailedLink takes the last mail to the address, so the
        // link used comes from the resent mail.
        mvc.perform(post("/resendConfirmationMail").param("email", "ann@example.org").session(session));
        String[] link = mailedLink("ann@example.org");
        // A token with an extra character is refused with a notification, and the correct token
        // still activates the account afterwards.
        assertThat(shown(mvc.perform(get(link[0]).param("clickToken", link[1] + "x").session(session))),
                containsString("link is not valid"));
        assertThat(shown(mvc.perform(get(link[0]).param("clickToken", link[1]).session(session))
                .andExpect(view().name("/homePage.tiles"))), containsString("Your account is active"));
        login("ann@example.org", "secret1").andExpect(redirectedUrl("/"));
    }

    @Test
    public void logsInWithRememberMeReturnsToTheAskedPageAndLogsOut() throws Exception {
        createAccount("bob@example.org", "secret1");
        // A failed login redirects to /login and leaves a notification in the session, which the
        // next page shows.
        MockHttpSession failed = session(login("bob@example.org", "wrong").andExpect(redirectedUrl("/login")));
        assertThat(notifications(failed), containsString("Login failed for bob@example.org"));

        // The extra arguments come in name/value pairs: remember-me turned on, and
        // after_success_return_to naming the page to go to, here "editProfile" to "/editProfile".
        MvcResult result = login("bob@example.org", "secret1", "_spring_security_remember_me", "on", "after_success_return_to",
                "editProfile").andExpect(redirectedUrl("/editProfile")).andReturn();
        // Only the cookie is sent with the next requests, without the session, so they are
        // authenticated by remember-me alone.
        Cookie rememberMe = result.getResponse().getCookie("_REMEMBER_ME_");
        mvc.perform(get("/editProfile").cookie(rememberMe)).andExpect(view().name("/editProfilePage.tiles"));
        mvc.perform(get("/sec/changeMail").cookie(rememberMe)).andExpect(view().name("/sec/changeMail.tiles"));

        MockHttpSession session = (MockHttpSession) result.getRequest().getSession();
        // The logout response sends the remember-me cookie again with max age 0, which tells the
        // browser to drop it.
        Cookie cancelled = mvc.perform(get("/j_spring_security_logout").session(session)).andExpect(redirectedUrl("/"))
                .andReturn().getResponse().getCookie("_REMEMBER_ME_");
        assertEquals(0, cancelled.getMaxAge());
        // Once logged out, protected pages and actions redirect to the absolute login URL.
        mvc.perform(get("/editProfile").session(session)).andExpect(redirectedUrl("http://localhost/login"));
        mvc.perform(get("/myListsSharingSettings").param("collId", "1").session(session)).andExpect(redirectedUrl("http://localhost/login"));
        mvc.perform(post("/myLists/delete").param("collId", "1").session(session)).andExpect(redirectedUrl("http://localhost/login"));

        // The request names an invalid session id and carries _CURRENT_LOG_OUT=login, which the
        // app treats as an expired session: redirect to "/" plus a notification. The
        // post-processor sets the session-id fields that the request builder does not offer.
        MvcResult expired = mvc.perform(get("/editProfile").cookie(new Cookie("_CURRENT_LOG_OUT", "login")).with(request -> {
            request.setRequestedSessionId("expired");
            ((MockHttpServletRequest) request).setRequestedSessionIdValid(false);
            return request;
        })).andExpect(redirectedUrl("/")).andReturn();
        assertThat(notifications(session(expired)), containsString("session has expired"));
    }

    @Test
    public void changesThePasswordAndResetsItByMail() throws Exception {
        createAccount("carl@example.org", "secret1");
        MockHttpSession session = session(login("carl@example.org", "secret1"));
        // A wrong current password keeps the change page open with a notification; changePassword
        // always sets the new password to secret9.
        assertThat(shown(changePassword(session, "wrong").andExpect(view().name("/sec/changePasswordPage.tiles"))),
                containsString("current password is wrong"));
        changePassword(session, "secret1").andExpect(view().name("/homePage.tiles"));
        login("carl@example.org", "secret1").andExpect(redirectedUrl("/login"));
        login("carl@example.org", "secret9").andExpect(redirectedUrl("/"));

        // A reset only mails a link; following the link mails a generated password, which the
        // regex takes as the first non-blank run after "password is:".
        mvc.perform(post("/resetAccountPassword").param("email", "carl@example.org")).andExpect(view().name("/homePage.tiles"));
        String[] link = mailedLink("carl@example.org");
        mvc.perform(get(link[0]).param("clickToken", link[1])).andExpect(view().name("/homePage.tiles"));
        Matcher password = Pattern.compile("password is:\\s*(\\S+)").matcher(lastMailTo("carl@example.org"));
        // If the mail lacks that phrase, group(1) throws IllegalStateException and the test fails
        // there.
        password.find();
        // The reset replaces secret9, so the old password no longer logs in.
        login("carl@example.org", "secret9").andExpect(redirectedUrl("/login"));
        login("carl@example.org", password.group(1)).andExpect(redirectedUrl("/"));
    }

    @Test
    public void editsTheProfileAndChangesTheEmailThroughItsMail() throws Exception {
        createAccount("dora@example.org", "secret1");
        MockHttpSession session = session(login("dora@example.org", "secret1"));
        mvc.perform(post("/editProfile/changeData").param("firstName", "Dorothy").param("lastName", "Doe").session(session))
                .andExpect(view().name("/editProfilePage.tiles"));
        // The "changeData" model attribute holds the form filled from the stored profile, so it
        // shows the saved first name.
        assertEquals("Dorothy", ((UserChangeDataForm) mvc.perform(get("/editProfile").session(session)).andReturn()
                .getModelAndView().getModel().get("changeData")).getFirstName());

        // An empty address is refused with a field error on the "changeEmail" form.
        mvc.perform(post("/sec/changeMail").param("email", "").session(session))
                .andExpect(model().attributeHasFieldErrors("changeEmail", "email"));
        mvc.perform(post("/sec/changeMail").param("email", "dora2@example.org").session(session)).andExpect(view().name("/homePage.tiles"));
        // The confirmation link is mailed to the new address, and the change only happens when
        // that link is followed.
        String[] link = mailedLink("dora2@example.org");
        assertThat(shown(mvc.perform(get(link[0]).param("clickToken", link[1]).session(session))),
                containsString("Your e-mail has been changed"));
        login("dora@example.org", "secret1").andExpect(redirectedUrl("/login"));
        login("dora2@example.org", "secret1").andExpect(redirectedUrl("/"));
    }

    @Test
    public void deletesTheAccountThroughItsMail() throws Exception {
        createAccount("emil@example.org", "secret1");
        MockHttpSession session = session(login("emil@example.org", "secret1"));
        // Deleting does not happen at once: the request redirects to logout, and the notification
        // about the mail is still in the session after logging out.
        mvc.perform(post("/sec/deleteAccount").session(session)).andExpect(redirectedUrl("/j_spring_security_logout"));
        mvc.perform(get("/j_spring_security_logout").session(session)).andExpect(redirectedUrl("/"));
        assertThat(notifications(session), containsString("check your inbox"));

        // The account is deleted only when the mailed link is followed; after that, the login
        // fails.
        String[] link = mailedLink("emil@example.org");
        assertThat(shown(mvc.perform(get(link[0]).param("clickToken", link[1]).session(session))),
                containsString("Your account has been deleted"));
        login("emil@example.org", "secret1").andExpect(redirectedUrl("/login"));
    }

    // The names are fixed, the e-mail is confirmed with itself, and the two password fields are
    // taken as given.
    protected MockHttpServletRequestBuilder registration(String email, String password, String passwordConfirm) {
        return post("/register").param("firstName", "Ann").param("lastName", "Smith").param("email", email)
                .param("emailConfirm", email).param("password", password).param("passwordConfirm", passwordConfirm);
    }

    // Registers and follows the activation link without checking either response; the tests that
    // call it rely on it leaving an active account.
    private void createAccount(String email, String password) throws Exception {
        mvc.perform(registration(email, password, password));
        String[] link = mailedLink(email);
        mvc.perform(get(link[0]).param("clickToken", link[1]));
    }

    // The extra arguments are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
    // on the last name.
    protected ResultActions login(String email, String password, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/j_spring_security_check").param("j_username", email).param("j_password", password);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    private ResultActions changePassword(MockHttpSession session, String oldPassword) throws Exception {
        return mvc.perform(post("/sec/changePassword").param("oldPassword", oldPassword).param("password", "secret9")
                .param("passwordConfirm", "secret9").session(session));
    }

    // Returns the session the request used; getSession creates one if the request had none.
    static MockHttpSession session(ResultActions result) {
        return session(result.andReturn());
    }

    static MockHttpSession session(MvcResult result) {
        return (MockHttpSession) result.getRequest().getSession();
    }

    /** The notifications the next page of the session shows. */
    protected String notifications(MockHttpSession session) throws Exception {
        return shown(mvc.perform(get("/login").session(session)));
    }

    /** The notifications the page shows. */
    @SuppressWarnings("unchecked")
    static String shown(ResultActions page) {
        StringBuilder text = new StringBuilder();
        for (Notification notification : (List<Notification>) page.andReturn().getModelAndView().getModel().get("notifications")) {
            text.append(notification.getContent()).append('\n');
        }
        return text.toString();
    }

    /** Path and token of the link in the last mail to the address. */
    private static String[] mailedLink(String email) throws Exception {
        // Group 1 is the path after /quavaza and group 2 the token up to the next blank. The token
        // is URL-decoded because param() encodes it again, e.g. "/quavaza/abc?clickToken=a%2Bb"
        // gives {"/abc", "a+b"}.
        Matcher link = Pattern.compile("/quavaza(/\\w+)\\?clickToken=(\\S+)").matcher(lastMailTo(email));
        // If no link matches, group(1) throws IllegalStateException.
        link.find();
        return new String[] { link.group(1), URLDecoder.decode(link.group(2), "UTF-8") };
    }

    // Walks every mail received and keeps the last one whose To header equals the address exactly;
    // returns null if there is none.
    private static String lastMailTo(String email) {
        String body = null;
        for (Iterator<?> mails = smtp.getReceivedEmail(); mails.hasNext();) {
            SmtpMessage mail = (SmtpMessage) mails.next();
            if (email.equals(mail.getHeaderValue("To"))) {
                body = mail.getBody();
            }
        }
        return body;
    }
}
