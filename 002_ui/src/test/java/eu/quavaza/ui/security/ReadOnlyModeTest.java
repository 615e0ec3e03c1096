/*
 * Runs the web app with read-only mode on: the system property is set before the contexts load,
 * and the readOnlyMode profile makes this configuration differ from the other classes', so
 * Spring's test cache builds separate contexts here. In this mode a login post is answered with a
 * redirect to "/" instead of /login, leaves a ReadOnlyModeAuthentication in the session and a
 * notification that logging in is not possible. Registration is refused with its own notification.
 */
package eu.quavaza.ui.security;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import eu.quavaza.ui.security.spring.authentication.token.ReadOnlyModeAuthentication;

import javax.servlet.Filter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.RequestContextFilter;

/**
 * The web app with the setting readOnlyMode=true (the profile only keeps this context apart from
 * the others).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The hierarchy matches the other classes; only the profile below keeps these contexts
        // from being shared.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
@ActiveProfiles("readOnlyMode")
public class ReadOnlyModeTest {

    @Autowired
    private WebApplicationContext context;

    // @BeforeClass runs before the runner loads and injects the context, so the property is
    // already set when the contexts are built.
    @BeforeClass
    public static void readOnlyModeOn() {
        System.setProperty("readOnlyMode", "true");
    }

    @AfterClass
    public static void readOnlyModeOff() {
        // Cleared so that later classes in the same JVM do not run with read-only mode on.
        System.clearProperty("readOnlyMode");
    }

    @Test
    public void refusesLoginsAndAccountChangesWithTheirNotification() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context)
                .addFilters(new RequestContextFilter(), context.getBean("springSecurityFilterChain", Filter.class)).build();
        // The login redirects to "/" rather than failing back to /login, even though this test
        // created no such account.
        MockHttpSession session = AccountTest.session(mvc.perform(post("/j_spring_security_check")
                .param("j_username", "ann@example.org").param("j_password", "secret1")).andExpect(redirectedUrl("/")));
        assertThat(AccountTest.shown(mvc.perform(get("/login").session(session))), containsString("logging in is temporarily not possible"));

        // Even an empty registration form gets the refusal on the home page, not field errors on
        // the registration page.
        assertThat(AccountTest.shown(mvc.perform(post("/register").session(session)).andExpect(view().name("/homePage.tiles"))),
                containsString("this operation is temporarily not possible"));
        // The session's authentication is the read-only kind, not a user's.
        assertThat(((SecurityContext) session.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication(),
                instanceOf(ReadOnlyModeAuthentication.class));
    }
}
