package eu.quavaza.ui.statistics.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * Class representing docs in single decades
 * 
 */
public class AggregatedYearHolder {
    private String label = "";
    private Integer total = 0;
    private List<AggregatedYearHolder> holdersList = new ArrayList<AggregatedYearHolder>(0);

    /**
     * Holder for a single year
     */
    public AggregatedYearHolder(final Integer startYear,
            final SortedMap<Integer, Integer> documentsByYear) {
        // A year missing from the map counts as 0.
        label = Integer.toString(startYear);
        total = documentsByYear.get(startYear) != null ? documentsByYear.get(startYear) : 0;
        // The holder lists itself as its only child, so a single year has the same shape as a
        // range whose children are single years.
        holdersList.add(this);
    }

    /**
     * Holder for a range of years, with one child holder per year
     */
    public AggregatedYearHolder(final Integer startYear, final Integer endYear,
            final SortedMap<Integer, Integer> documentsByYear) {

        label = startYear + "-" + endYear;
        total = sumRange(startYear, endYear, documentsByYear);

        // endYear is inclusive, so 1991-2000 yields ten children.
        for (int i = startYear; i < endYear + 1; i++) {
            holdersList.add(new AggregatedYearHolder(i, documentsByYear));
        }
    }

    /**
     * Holder for a century, with one child holder per decade
     */
    public AggregatedYearHolder(final Integer startYear, final Integer endYear,
            final SortedMap<Integer, Integer> documentsByYear, boolean ifCentury) {

        label = startYear + "-" + endYear;
        total = sumRange(startYear, endYear, documentsByYear);

        int currentStartYear = startYear;
        // The first decade ends at the next multiple of ten. For startYear 1801, (1801+9)/10*10 =
        // 1810, so the children are 1801-1810, 1811-1820 and so on.
        int currentEndYear = (currentStartYear + 9) / 10 * 10;

        // i counts two arrivals at endYear (the first already when the first decade ends there),
        // and the loop stops after the decade ending at endYear has been added. For 1701-1800 the
        // last child is 1791-1800; each child starts the year after the one before ends, so a
        // start of 1755 gives 1755-1760, 1761-1770 and so on. ifCentury is never read; it only
        // selects this overload.
        int i = currentEndYear >= endYear ? 1 : 2;
        while (i > 0) {

            holdersList.add(new AggregatedYearHolder(currentStartYear, currentEndYear,
                    documentsByYear));

            currentStartYear = currentEndYear + 1;
            currentEndYear = Math.min(currentEndYear + 10, endYear);

            if (currentEndYear == endYear) {
                i--;
            }
        }
    }

    /**
     * Getters
     */
    public String getLabel() {
        return label;
    }

    public Integer getTotal() {
        return total;
    }

    public List<AggregatedYearHolder> getHoldersList() {
        return holdersList;
    }

    /**
     * Help methods
     */
    private int sumRange(final Integer start, final Integer end,
            final SortedMap<Integer, Integer> map) {

        int total = 0;

        // Both bounds are inclusive, and years absent from the map add nothing.
        for (int i = start; i < end + 1; i++) {
            if (map.get(i) != null) {
                total += map.get(i);
            }
        }

        return total;
    }
}
