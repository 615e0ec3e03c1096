/*
 * Exercises the user settings kept in cookies and set through /session/property: switching the
 * language, which redirects only to local URLs; saving the setting with the account and restoring
 * it at login; applying the language from the cookie; and logging out a session. Accounts are
 * written straight into the user catalog with an active credential, so no mail or activation step
 * is needed. MockMvc wraps the web app's contexts and its Spring Security filter chain.
 */
package eu.quavaza.ui.security.attributes;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.forms.UserRegistrationForm;
import eu.quavaza.ui.security.spring.transformers.UserDataFormToUserTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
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

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.ui.newmessaging.Notification;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;

/**
 * User settings (the language) through the web app's contexts and its Spring Security filter chain.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class UserSettingsTest {

    // The cookie that the common/lang setting is written to, as the assertions check.
    private static final String LANG = "_U_S_C_common_-_lang";

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private QuavazaUserCatalog userCatalog;

    private MockMvc mvc;

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(context)
                .addFilters(new RequestContextFilter(), context.getBean("springSecurityFilterChain", Filter.class)).build();
    }

    @Test
    public void switchesTheLanguageAndReturnsToTheLocalPageOnly() throws Exception {
        // A local currentUrl is followed after the switch.
        mvc.perform(switchTo("pl").param("currentUrl", "/quavaza/doc/1"))
                .andExpect(redirectedUrl("/quavaza/doc/1")).andExpect(cookie().value(LANG, "pl"));
        // Switched again: the new value is the only one the response sets (no renewal of the old one after it).
        List<String> set = new ArrayList<String>();
        for (Cookie cookie : mvc.perform(switchTo("en").param("currentUrl", "/quavaza/doc/1").cookie(new Cookie(LANG, "pl")))
                .andReturn().getResponse().getCookies()) {
            set.add(cookie.getName() + "=" + cookie.getValue());
        }
        assertEquals(Arrays.asList(LANG + "=en"), set);
        // An absolute URL on another host is not followed; the response redirects to "/" instead.
        mvc.perform(switchTo("pl").param("currentUrl", "http://evil.example/quavaza/doc/1")).andExpect(redirectedUrl("/"));
    }

    @Test
    public void logsOutTheSessionUserWithItsNotification() throws Exception {
        MockHttpSession session = (MockHttpSession) login(account("lea@example.org")).andReturn().getRequest().getSession();
        // The session-scoped notification bean is stored in the session under Spring's
        // scopedTarget. name; it is taken before logout invalidates the session, so its
        // notifications can still be read afterwards.
        NotificationService notifications = (NotificationService) session.getAttribute("scopedTarget.notificationService");
        // /session/logout invalidates the session and then hands over to the security logout.
        mvc.perform(get("/session/logout").session(session)).andExpect(redirectedUrl("/j_spring_security_logout"));
        assertTrue(session.isInvalid());
        // The message names the user id, looked up in the catalog by address with "QUAVAZA" as the
        // second argument.
        assertThat(texts(notifications.retrieveNotifications()), hasItem("User " + userCatalog.loadUser("lea@example.org",
                "QUAVAZA").getUser().getId() + " has been logged out."));
    }

    @Test
    public void keepsTheSettingWithTheAccountAndRestoresItAtLogin() throws Exception {
        String email = account("nina@example.org");
        MockHttpSession session = (MockHttpSession) login(email).andReturn().getRequest().getSession();
        // Switching the language while logged in is what stores the setting with the account.
        mvc.perform(switchTo("pl").param("currentUrl", "/").session(session));
        // A setting whose name ends another's leaves that one as it was.
        mvc.perform(get("/session/property").param("parameterName", "lang").param("parameterValue", "de").session(session));
        mvc.perform(get("/j_spring_security_logout").session(session));

        // A new login sets the language cookie again from the stored setting.
        login(email).andExpect(cookie().value(LANG, "pl"));
        // Any page sent with the cookie renews it: 63158400 s is 731 days of 86400 s.
        assertEquals(63158400, mvc.perform(get("/login").cookie(new Cookie(LANG, "pl"))).andReturn().getResponse()
                .getCookie(LANG).getMaxAge());
    }

    @Test
    public void appliesTheLanguageOfTheSetting() throws Exception {
        // The cookie's language wins over the request's German locale.
        MockHttpServletResponse page = mvc.perform(get("/login").cookie(new Cookie(LANG, "pl")).locale(Locale.GERMAN))
                .andReturn().getResponse();
        assertEquals("pl", page.getLocale().getLanguage());

        // The filter is called directly, with a lambda as the chain; the locale it sets is
        // captured inside the chain.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie(LANG, "pl"));
        final List<Locale> seen = new ArrayList<Locale>();
        context.getBean("localeConfigurerFilter", Filter.class).doFilter(request, new MockHttpServletResponse(),
                (req, res) -> seen.add(LocaleContextHolder.getLocale()));
        assertEquals("pl", seen.get(0).getLanguage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheNotificationsConstantsAndBeansOnTheNextPage() throws Exception {
        String email = account("olga@example.org");
        // Logging in with the pl cookie makes the next page show the login notification in that
        // language.
        MockHttpSession session = (MockHttpSession) login(email, new Cookie(LANG, "pl")).andReturn().getRequest().getSession();
        Map<String, Object> model = mvc.perform(get("/login").session(session)).andReturn().getModelAndView().getModel();
        assertThat(texts((List<Notification>) model.get("notifications")), hasItem("Jesteś zalogowany."));
        // Besides the notifications, the model carries a constants map and the sessionManager bean
        // itself, not a copy.
        assertEquals("Journal", ((Map<String, Object>) model.get("QuavazaRelationConstants")).get("HIERARCHY_JOURNAL"));
        assertSame(context.getBean("sessionManager"), model.get("sessionManager"));
    }

    private MockHttpServletRequestBuilder switchTo(String language) {
        // The caller adds currentUrl, the page to return to after the switch.
        return get("/session/property").param("parameterName", "common/lang").param("parameterValue", language);
    }

    /** An active local account (as a confirmed registration leaves it). */
    private String account(String email) throws Exception {
        // A form holding only the address is turned into a user; the credential gets that user's
        // id, the password secret1 and ACTIVE status.
        UserRegistrationForm form = new UserRegistrationForm();
        form.setEmail(email);
        LoginPasswordCredential credential = new LoginPasswordCredential();
        credential.setPassword("secret1");
        credential.setUserId(userCatalog.addUser(new UserDataFormToUserTransformer().transform(form)));
        credential.setStatus(Credential.STATUS.ACTIVE);
        userCatalog.addCredential(credential);
        return email;
    }

    private ResultActions login(String email, Cookie... cookies) throws Exception {
        MockHttpServletRequestBuilder request = post("/j_spring_security_check").param("j_username", email)
                .param("j_password", "secret1");
        // cookie() is called only when cookies are given.
        return mvc.perform(cookies.length > 0 ? request.cookie(cookies) : request);
    }

    // Gives the content of each notification in list order, for hasItem checks.
    private static List<String> texts(List<Notification> notifications) {
        List<String> texts = new ArrayList<String>();
        for (Notification notification : notifications) {
            texts.add(notification.getContent());
        }
        return texts;
    }
}
