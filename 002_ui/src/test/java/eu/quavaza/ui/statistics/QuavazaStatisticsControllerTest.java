/*
 * Covers two paths of the statistics page. One goes through the full web contexts and checks the
 * sample counts per language and per year, and that chart years are added. The other builds the
 * controller by hand with a manager whose load always fails. It checks that the page still renders
 * its view with empty statistics and without chart years.
 */
package eu.quavaza.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.statistics.QuavazaStatistics;
import eu.quavaza.service.statistics.RemoteStatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * The statistics page over the sample data set, through the web app's contexts; and the page when
 * the statistics cannot be loaded.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextHierarchy({
        // The root files form the parent context and the ui files the child.
        @ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml"),
        @ContextConfiguration("file:src/web/WEB-INF/spring/ui-*.xml") })
public class QuavazaStatisticsControllerTest {

    @Autowired
    private WebApplicationContext context;

    // Runs the statistics page against the sample data loaded by the contexts.
    @Test
    public void pageCountsTheSampleDocumentsByLanguageAndYear() throws Exception {
        ModelAndView page = MockMvcBuilders.webAppContextSetup(context).build()
                .perform(get("/statistics"))
                .andExpect(status().isOk())
                .andExpect(view().name("/statistics.tiles"))
                .andReturn().getModelAndView();
        // The model holds the statistics object itself, so its maps can be inspected directly.
        QuavazaStatistics statistics = (QuavazaStatistics) page.getModel().get("quavazaStatistics");
        // Comparing toString pins both the counts and the key order, en before fr; 7 + 1 makes 8
        // documents.
        assertEquals("{en=7, fr=1}", statistics.getTotalDocumentsByLanguage().toString());
        // The years come newest first, and 1 + 4 + 3 again makes 8 documents.
        assertEquals("{2012=1, 2011=4, 2010=3}", statistics.getTotalDocumentsByYear().toString());
        assertTrue(page.getModel().containsKey("yearsForChart"));
    }

    // Spring is bypassed, so the view name and manager that the contexts would set must be set by
    // hand.
    @Test
    public void pageShowsEmptyStatisticsWhenTheyCannotBeLoaded() throws Exception {
        QuavazaStatisticsController controller = new QuavazaStatisticsController();
        controller.setViewName("/statistics.tiles");
        // This anonymous subclass makes every load throw, to exercise the failure branch.
        controller.setStatisticsManager(new RemoteStatisticsManager() {
            public QuavazaStatistics loadStatistics() throws QuavazaServiceException {
                throw new QuavazaServiceException("unavailable");
            }
        });
        // Called directly, with no dispatcher or exception resolver, so the test fails if the
        // exception escapes the controller.
        ModelAndView page = controller.handleRequestInternal(new MockHttpServletRequest(), new MockHttpServletResponse());
        assertEquals("/statistics.tiles", page.getViewName());
        // Even on failure the model holds a non-null, empty statistics object, so the view can
        // still read its maps.
        assertTrue(((QuavazaStatistics) page.getModel().get("quavazaStatistics")).getTotalDocumentsByLanguage().isEmpty());
        // The chart years are added only when the statistics load.
        assertFalse(page.getModel().containsKey("yearsForChart"));
    }
}
