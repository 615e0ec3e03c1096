package eu.quavaza.ui.statistics.chart;

import eu.quavaza.service.statistics.QuavazaStatistics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * Class containing static methods used to prepare data from QuavazaStatistics to Highcharts charts
 * tables
 * 
 * 
 */
public class HighchartsDataPreparer {

    /**
     * Method preparing mainLanguages and otherLanguages chart tables
     * 
     * @param quavazaStatistics
     * @param treshold
     * @return list.get(0) - mainLanguages, list.get(1) - otherLanguages
     */
    public static List<SortedMap<YLanguage, Integer>> prepareLanguages(
            final QuavazaStatistics quavazaStatistics, final double treshold) {

        // Each sorted map orders its keys by the counts held in its companion unsorted map, so
        // those counts must be in place before putAll.
        final Map<YLanguage, Integer> mainLanguagesUnsorted = new HashMap<YLanguage, Integer>();
        final SortedMap<YLanguage, Integer> mainLanguages = new TreeMap<YLanguage, Integer>(
                new ValueComparator(mainLanguagesUnsorted));

        final Map<YLanguage, Integer> otherLanguagesUnsorted = new HashMap<YLanguage, Integer>();
        final SortedMap<YLanguage, Integer> otherLanguages = new TreeMap<YLanguage, Integer>(
                new ValueComparator(otherLanguagesUnsorted));

        final SortedMap<YLanguage, Integer> totalByLanguage = quavazaStatistics
                .getTotalDocumentsByLanguage();

        int totalCounter = 0;
        int othersCounter = 0;

        // With an empty map totalCounter stays 0, the entry loop does not run, and both results
        // come back empty.
        for (final Integer value : totalByLanguage.values()) {
            totalCounter += value;
        }

        for (final Map.Entry<YLanguage, Integer> entry : totalByLanguage.entrySet()) {

            final YLanguage key = entry.getKey();
            final Integer value = entry.getValue();

            // treshold is a fraction of all documents. With 0.01 and 5000 documents, a language
            // stays in main only above 50; one at exactly 50 goes to others.
            if ((double) value / totalCounter > treshold) {
                // more than >treshold
                mainLanguagesUnsorted.put(key, value);
            } else {
                // less than >treshold
                othersCounter += value;
                // Minor languages are listed individually here and are also summed into Multiple
                // in the main map.
                otherLanguagesUnsorted.put(key, value);
            }
        }
        // the summed-up minor languages go into the main languages category as 'multiple'
        if (othersCounter > 0) {
            mainLanguagesUnsorted.put(YLanguage.Multiple, othersCounter);
        }

        // This must come after the loop. The comparators read counts from the unsorted maps, and a
        // key missing there fails on unboxing.
        mainLanguages.putAll(mainLanguagesUnsorted);
        otherLanguages.putAll(otherLanguagesUnsorted);

        final List<SortedMap<YLanguage, Integer>> result = new ArrayList<SortedMap<YLanguage, Integer>>(
                0);
        result.add(mainLanguages);
        result.add(otherLanguages);

        return result;
    }

    /**
     * Method preparing years chart table
     * 
     * @param quavazaStatistics
     * @return AggregatedYearHolder list
     */
    public static List<AggregatedYearHolder> prepareYears(final QuavazaStatistics quavazaStatistics) {

        final SortedMap<Integer, Integer> documentsByYear = quavazaStatistics
                .getTotalDocumentsByYear();

        // lastKey is used as the lower bound and firstKey as the latest year, so this relies on
        // the map's last key being the earliest year. An empty map throws NoSuchElementException.
        final int minYear = documentsByYear.lastKey();
        int currentEndYear = documentsByYear.firstKey();
        // Buckets start at years ending in 1: a latest year of 2012 gives a first bucket of
        // 2011-2012, one of 2010 a first bucket of 2001-2010.
        int currentStartYear = ((currentEndYear - 1) / 10) * 10 + 1;

        int step = 10;
        final List<AggregatedYearHolder> holdersList = new ArrayList<AggregatedYearHolder>(0);

        // i stops the loop one bucket after the start is clamped to minYear, so the bucket
        // beginning at minYear is still added; a first bucket already reaching minYear is the only
        // one. For minYear 1995 and latest 2012 the result is 2011-2012, 2001-2010, 1995-2000,
        // newest first.
        int i = currentStartYear <= minYear ? 1 : 2;
        while (i > 0) {

            if (currentStartYear == currentEndYear) {

                holdersList.add(new AggregatedYearHolder(currentStartYear, documentsByYear));

            } else {

                if (step == 100) {

                    holdersList.add(new AggregatedYearHolder(currentStartYear, currentEndYear,
                            documentsByYear, true));
                } else {

                    holdersList.add(new AggregatedYearHolder(currentStartYear, currentEndYear,
                            documentsByYear));
                }
            }

            // Start years all end in 1, so 1801 is hit exactly. Buckets up to and including
            // 1801-1810 are decades; every later bucket is a century split into decades, such as
            // 1701-1800.
            if (currentStartYear == 1801) {

                step = 100;
            }

            currentEndYear = currentStartYear - 1;
            currentStartYear = Math.max(currentStartYear - step, minYear);

            if (currentStartYear == minYear) {

                i--;
            }
        }


        return holdersList;
    }

    /**
     * Help class used to compare values in HashMap so it can be sorted using that values
     */
    private static class ValueComparator implements Comparator<YLanguage> {

        Map<YLanguage, Integer> base;

        public ValueComparator(Map<YLanguage, Integer> base) {
            this.base = base;
        }

        @Override
        public int compare(YLanguage a, YLanguage b) {
            // This never returns 0, so languages with equal counts are both kept rather than
            // merged into one key.
            if (base.get(a) >= base.get(b)) {
                return -1;
            } else {
                return 1;
            } // returning 0 would merge keys
        }
    }
}
