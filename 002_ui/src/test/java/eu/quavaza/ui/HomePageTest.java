/*
 * Boots the web application's root and UI Spring contexts from the web directory and sends a GET
 * for the site root through MockMvc. It checks the status, the view name and the JSP that the view
 * forwards to.
 */
package eu.quavaza.ui;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The home page through the web app's own root and UI contexts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The root context is the parent and the UI context its child, each built from every XML
        // file matching its pattern.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class HomePageTest {

    @Autowired
    private WebApplicationContext context;

    @Test
    public void rootShowsTheHomePageInTheLayout() throws Exception {
        // MockMvc does not render JSPs, so the tiles view shows up as a forward to the layout
        // page, which is what the last expectation checks.
        MockMvcBuilders.webAppContextSetup(context).build()
                .perform(get("/"))
                .andExpect(status().isOk())
                .andExpect(view().name("/homePage.tiles"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/layout.jsp"));
    }
}
