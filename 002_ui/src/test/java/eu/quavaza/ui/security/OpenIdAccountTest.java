/*
 * Tests OpenID login and linked identities against an OpenID provider started in this JVM on a
 * free port, with an SMTP sink, through the web app's contexts and its Spring Security filter
 * chain; it reuses AccountTest's freePort and smtpOn. openIdLogin does the whole round trip:
 * MockMvc posts the identifier, real HTTP fetches the provider's page and posts the decision, and
 * the provider's redirect back is replayed into MockMvc in the same session. A new identity lands
 * on the bind page, where it is tied to a new or existing account that is confirmed by mail.
 * user() reads the authenticated WebUser from the session to check the linked identities.
 */
package eu.quavaza.ui.security;

import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.dumbster.smtp.SimpleSmtpServer;
import com.dumbster.smtp.SmtpMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.RequestContextFilter;

import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;

import standin.openid.OpenIdProvider;

/**
 * OpenID login and linked accounts through the web app's contexts and its Spring Security filter
 * chain, against the OpenID provider stand-in on a local port, with the mails caught by an SMTP
 * sink.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The same hierarchy as AccountTest, so the cached contexts can be shared with it.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class OpenIdAccountTest {

    private static SimpleSmtpServer smtp;
    private static int smtpPort;
    // The provider's base URL, and also the prefix of each identity, provider + "/id/" + name.
    private static String provider;

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private JavaMailSenderImpl mailSender;

    private MockMvc mvc;

    @BeforeClass
    public static void startSmtpAndProvider() throws Exception {
        smtpPort = AccountTest.freePort();
        smtp = AccountTest.smtpOn(smtpPort);
        int providerPort = AccountTest.freePort();
        // The provider is started with the chosen port as its only argument, before any test needs
        // it.
        OpenIdProvider.main(new String[] { String.valueOf(providerPort) });
        provider = "http://localhost:" + providerPort;
    }

    @AfterClass
    public static void stopSmtp() {
        smtp.stop();
    }

    @Before
    public void setUp() {
        // The mail sender is shared through the cached context, so it is pointed at this class's
        // sink before each test.
        mailSender.setPort(smtpPort);
        mvc = MockMvcBuilders.webAppContextSetup(context)
                .addFilters(new RequestContextFilter(), context.getBean("springSecurityFilterChain", Filter.class)).build();
    }

    @Test
    public void logsInAtTheProviderOrEndsWithTheMessageOfACancelOrAnError() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // A cancel and a refusal both return to the login page, with the outcome in the query; the
        // same session is then used for the approved run.
        openIdLogin(session, "anna", "cancel").andExpect(redirectedUrl("/login?openid=cancelled"));
        openIdLogin(session, "anna", "refuse").andExpect(redirectedUrl("/login?openid=failed"));
        // An approved identity with no local account goes to the bind page instead of logging in.
        session = AccountTest.session(openIdLogin(session, "anna", "approve").andExpect(redirectedUrl("/bindOpenIdUserToLocalAccount")));
        mvc.perform(get("/bindOpenIdUserToLocalAccount").session(session)).andExpect(view().name("/bindOpenIdUserToLocalAccount.tiles"));
    }

    @Test
    public void createsAnAccountForANewIdentityThroughItsMailAndBindsASecondOneToIt() throws Exception {
        MockHttpSession session = AccountTest.session(openIdLogin(new MockHttpSession(), "bert", "approve"));
        // This account is created from the OpenID session with no password; it is activated by the
        // mailed link, opened in the same session, after which the session's user has the new
        // address.
        mvc.perform(post("/bindOpenIdUserToLocalAccount/createAccountAndBind").param("firstName", "Bert").param("lastName", "Brown")
                .param("email", "bert@example.org").param("emailConfirm", "bert@example.org").session(session))
                .andExpect(redirectedUrl("/"));
        clickMailedLink("bert@example.org", session).andExpect(view().name("/homePage.tiles"));
        assertEquals("bert@example.org", user(session).getEmail());
        // After logging out, a new login with the same identity goes straight to "/", because the
        // identity is now bound.
        mvc.perform(get("/j_spring_security_logout").session(session));
        assertEquals("bert@example.org", user(AccountTest.session(openIdLogin(new MockHttpSession(), "bert", "approve")
                .andExpect(redirectedUrl("/")))).getEmail());

        // A second identity is bound to the existing account by its address, confirmed through a
        // mail to that account. The list comparison also checks the order, first identity first.
        MockHttpSession second = AccountTest.session(openIdLogin(new MockHttpSession(), "bert2", "approve"));
        mvc.perform(post("/bindOpenIdUserToLocalAccount/bindToExistingAccount").param("email", "bert@example.org").session(second))
                .andExpect(redirectedUrl("/"));
        clickMailedLink("bert@example.org", second);
        assertEquals(Arrays.asList(provider + "/id/bert", provider + "/id/bert2"), user(second).getLinkedAccounts());
    }

    @Test
    public void bindsAnIdentityToTheLoggedInUserThenListsAndRemovesIt() throws Exception {
        // A local account is registered, activated and logged in; an OpenID login inside that
        // session then binds the identity to the logged-in user, and after_success_return_to sends
        // it to /linkedAccounts.
        mvc.perform(post("/register").param("firstName", "Cleo").param("lastName", "Clark").param("email", "cleo@example.org")
                .param("emailConfirm", "cleo@example.org").param("password", "secret1").param("passwordConfirm", "secret1"));
        clickMailedLink("cleo@example.org", new MockHttpSession());
        MockHttpSession session = AccountTest.session(mvc.perform(post("/j_spring_security_check")
                .param("j_username", "cleo@example.org").param("j_password", "secret1")));
        session = AccountTest.session(openIdLogin(session, "cleo", "approve", "after_success_return_to", "linkedAccounts")
                .andExpect(redirectedUrl("/linkedAccounts")));
        mvc.perform(get("/linkedAccounts").session(session)).andExpect(view().name("/linkedAccounts.tiles"));
        assertEquals(Arrays.asList(provider + "/id/cleo"), user(session).getLinkedAccounts());

        // Deleting removes the identity from the user's list. The second delete of the same id,
        // with no identities left, redirects to /sec/deleteAccount.
        mvc.perform(get("/myLinkedAccounts/delete").param("id", provider + "/id/cleo").session(session))
                .andExpect(redirectedUrl("/linkedAccounts"));
        assertEquals(Arrays.asList(), user(session).getLinkedAccounts());
        mvc.perform(get("/myLinkedAccounts/delete").param("id", provider + "/id/cleo").session(session))
                .andExpect(redirectedUrl("/sec/deleteAccount"));
    }

    /** The user of the session's authentication, after reauthentication a local account's. */
    private static WebUser user(MockHttpSession session) {
        // Spring Security keeps the security context in the session under this key; the instanceOf
        // check fails the test with a clear message before the cast.
        Authentication authentication = ((SecurityContext) session.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication();
        assertThat(authentication, instanceOf(QuavazaAuthentication.class));
        return ((QuavazaAuthentication) authentication).getPrincipal();
    }

    /**
     * Logs in with identity provider/id/NAME: the login form, the provider's page answered as the
     * user would (approve, cancel, refuse), and the provider's answer back at the web app.
     */
    private ResultActions openIdLogin(MockHttpSession session, String name, String answer, String... params) throws Exception {
        // The extra arguments are name/value pairs added to the login form; the response redirects
        // to the provider's page.
        MockHttpServletRequestBuilder login = post("/j_spring_openid_security_check").param("openid_identifier", provider + "/id/" + name);
        for (int i = 0; i < params.length; i += 2) {
            login.param(params[i], params[i + 1]);
        }
        String atProvider = mvc.perform(login.session(session)).andReturn().getResponse().getRedirectedUrl();
        // The provider's page is fetched over real HTTP; the regex takes the value of its hidden
        // "request" field, up to the next quote.
        Matcher request = Pattern.compile("name=\"request\" value=\"([^\"]+)\"").matcher(IOUtils.toString(new URL(atProvider), "UTF-8"));
        request.find();
        HttpURLConnection decide = (HttpURLConnection) new URL(provider + "/op/decide").openConnection();
        // Redirects are not followed, so the Location header, which is the return URL into the web
        // app, can be read here and replayed through MockMvc.
        decide.setInstanceFollowRedirects(false);
        decide.setDoOutput(true);
        try (OutputStream out = decide.getOutputStream()) {
            out.write(("request=" + request.group(1) + "&answer=" + answer).getBytes("UTF-8"));
        }
        final URL back = new URL(decide.getHeaderField("Location"));
        // Only the path of the absolute return URL is used; each query pair is split at its first
        // "=" and decoded, e.g. "a=b%3Dc" gives a = "b=c", so each pair must contain "=".
        MockHttpServletRequestBuilder answerBack = get(back.getPath());
        for (String pair : back.getQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            answerBack.param(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        // The raw query string is set as well, so code that reads it rather than the parameters
        // sees the query the provider sent.
        return mvc.perform(answerBack.session(session).with(r -> {
            r.setQueryString(back.getQuery());
            return r;
        }));
    }

    /** Opens the link of the last mail to the address. */
    private ResultActions clickMailedLink(String email, MockHttpSession session) throws Exception {
        // Keeps the body of the last mail whose To header equals the address; with no such mail,
        // body stays null and matcher throws NullPointerException.
        String body = null;
        for (Iterator<?> mails = smtp.getReceivedEmail(); mails.hasNext();) {
            SmtpMessage mail = (SmtpMessage) mails.next();
            if (email.equals(mail.getHeaderValue("To"))) {
                body = mail.getBody();
            }
        }
        // The path and the URL-decoded token are taken from the link the same way as in
        // AccountTest's mailedLink.
        Matcher link = Pattern.compile("/quavaza(/\\w+)\\?clickToken=(\\S+)").matcher(body);
        link.find();
        return mvc.perform(get(link.group(1)).param("clickToken", URLDecoder.decode(link.group(2), "UTF-8")).session(session));
    }
}
