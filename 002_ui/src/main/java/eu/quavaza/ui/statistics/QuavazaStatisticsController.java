package eu.quavaza.ui.statistics;

import eu.quavaza.service.statistics.QuavazaStatistics;
import eu.quavaza.service.statistics.RemoteStatisticsManager;
import eu.quavaza.ui.statistics.chart.HighchartsDataPreparer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * Controller used to render statistics about QuavaZa
 * 
 * 
 * 
 */

@Controller
public class QuavazaStatisticsController extends ParameterizableViewController {

    private static final Logger log = LoggerFactory.getLogger(QuavazaStatisticsController.class);

    private RemoteStatisticsManager statisticsManager;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.web.servlet.mvc.AbstractController#handleRequestInternal(javax.servlet
     * .http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        QuavazaStatistics quavazaStatistics;
        Map<String, Object> model = new HashMap<String, Object>();

        // Any exception from loading or chart preparation ends up in the catch, so the page still
        // renders with an empty QuavazaStatistics. Chart entries put before the failure stay in the
        // model and later ones are absent, so the view must cope with missing chart keys.
        try {
            quavazaStatistics = statisticsManager.loadStatistics();

            // 0.01 is a share of all documents: languages above 1% go into the first map and the
            // rest into the second.
            List<SortedMap<YLanguage, Integer>> list = HighchartsDataPreparer.prepareLanguages(
                    quavazaStatistics, 0.01);

            model.put("mainLanguagesForChart", list.get(0));
            model.put("otherLanguagesForChart", list.get(1));
            model.put("yearsForChart", HighchartsDataPreparer.prepareYears(quavazaStatistics));

        } catch (Exception e) {
            quavazaStatistics = new QuavazaStatistics();
            log.warn("Exception occurred when loading QuavaZa statistics: {}", e.getMessage());
        }

        // This is put outside the try, so the view always gets a non-null statistics object.
        model.put("quavazaStatistics", quavazaStatistics);

        return new ModelAndView(getViewName(), model);
    }

    public void setStatisticsManager(RemoteStatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }
}
