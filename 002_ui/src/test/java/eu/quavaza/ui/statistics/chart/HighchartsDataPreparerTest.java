/*
 * Builds small statistics by hand and checks how the chart preparer groups them. Languages at or
 * under a share of the total are summed under mul. Years go into decades, newest first, and years
 * before 1801 into centuries of decades. The statistics getters return the live maps, so the tests
 * fill them with put.
 */
package eu.quavaza.ui.statistics.chart;

import static org.junit.Assert.assertEquals;

import eu.quavaza.service.statistics.QuavazaStatistics;

import java.util.List;
import java.util.SortedMap;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * The aggregation rules of the charts.
 */
public class HighchartsDataPreparerTest {

    /**
     * The total is 90+6+2+2 = 100 and 0.05 of it is 5. fr (6) stays; de and pl (2 each) sum to
     * mul=4. The second map keeps those two apart.
     */
    @Test
    public void languagesAtOrUnderTheThresholdAreListedApartAndSummedAsMultiple() {
        QuavazaStatistics statistics = new QuavazaStatistics();
        statistics.getTotalDocumentsByLanguage().put(YLanguage.byCode("en"), 90);
        statistics.getTotalDocumentsByLanguage().put(YLanguage.byCode("fr"), 6);
        statistics.getTotalDocumentsByLanguage().put(YLanguage.byCode("de"), 2);
        statistics.getTotalDocumentsByLanguage().put(YLanguage.byCode("pl"), 2);
        List<SortedMap<YLanguage, Integer>> languages = HighchartsDataPreparer.prepareLanguages(statistics, 0.05);
        assertEquals("{en=90, fr=6, mul=4}", languages.get(0).toString());
        assertEquals(2, languages.get(1).size());
    }

    /**
     * The first decade ends at the latest year, 2012, so it is 2011-2012; 2001 falls in the next,
     * 2001-2010, with total 2. 1795 and 1701 share the century 1701-1800, total 4 + 5 = 9, split
     * into ten decades from 1701-1710 to 1791-1800.
     */
    @Test
    public void yearsGoInDecadesNewestFirstAndBefore1801InCenturiesOfDecades() {
        QuavazaStatistics statistics = new QuavazaStatistics();
        statistics.getTotalDocumentsByYear().put(2012, 1);
        statistics.getTotalDocumentsByYear().put(2001, 2);
        statistics.getTotalDocumentsByYear().put(1950, 3);
        statistics.getTotalDocumentsByYear().put(1795, 4);
        statistics.getTotalDocumentsByYear().put(1701, 5);
        List<AggregatedYearHolder> years = HighchartsDataPreparer.prepareYears(statistics);
        assertEquals("2011-2012", years.get(0).getLabel());
        assertEquals(Integer.valueOf(2), years.get(1).getTotal());
        AggregatedYearHolder century = years.get(years.size() - 1);
        assertEquals("1701-1800", century.getLabel());
        assertEquals(Integer.valueOf(9), century.getTotal());
        assertEquals(10, century.getHoldersList().size());
        assertEquals("1791-1800", century.getHoldersList().get(9).getLabel());
    }

    /**
     * With 2010 as the latest year, the first decade is 2001-2010 and takes in 2003, for a total
     * of 1 + 2 = 3.
     */
    @Test
    public void aLatestYearEndingInZeroClosesTheFirstDecade() {
        QuavazaStatistics statistics = new QuavazaStatistics();
        statistics.getTotalDocumentsByYear().put(2010, 1);
        statistics.getTotalDocumentsByYear().put(2003, 2);
        List<AggregatedYearHolder> years = HighchartsDataPreparer.prepareYears(statistics);
        assertEquals("2001-2010", years.get(0).getLabel());
        assertEquals(Integer.valueOf(3), years.get(0).getTotal());
    }

    /**
     * The earliest year, 1750, gives a one-year holder, 1750-1750, up to the decade boundary. Then
     * come 1751-1760 through 1791-1800, six holders in all.
     */
    @Test
    public void decadesOfACenturyStartAtItsEarliestYearAndStopAtItsEnd() {
        QuavazaStatistics statistics = new QuavazaStatistics();
        statistics.getTotalDocumentsByYear().put(2012, 2);
        statistics.getTotalDocumentsByYear().put(1750, 3);
        List<AggregatedYearHolder> years = HighchartsDataPreparer.prepareYears(statistics);
        // The century holder is the last, oldest entry of the list.
        List<AggregatedYearHolder> decades = years.get(years.size() - 1).getHoldersList();
        assertEquals("1750-1750 1751-1760 1791-1800 6", decades.get(0).getLabel() + " " + decades.get(1).getLabel() + " "
                + decades.get(decades.size() - 1).getLabel() + " " + decades.size());

        // The same statistics are changed and prepared again, so the holders are recomputed from
        // the current map.
        statistics.getTotalDocumentsByYear().remove(1750);
        statistics.getTotalDocumentsByYear().put(1795, 4);
        years = HighchartsDataPreparer.prepareYears(statistics);
        // With 1795 as the earliest year, only the century's last decade remains.
        assertEquals(1, years.get(years.size() - 1).getHoldersList().size());
    }
}
