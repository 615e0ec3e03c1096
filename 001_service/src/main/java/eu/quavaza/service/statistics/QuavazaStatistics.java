package eu.quavaza.service.statistics;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * Numbers of documents by language and by year; empty when made with no data.
 */
public class QuavazaStatistics {

    private final SortedMap<YLanguage, Integer> totalDocumentsByLanguage = new TreeMap<YLanguage, Integer>();

    private final SortedMap<Integer, Integer> totalDocumentsByYear = new TreeMap<Integer, Integer>(
            Collections.reverseOrder());

    public SortedMap<YLanguage, Integer> getTotalDocumentsByLanguage() {
        return totalDocumentsByLanguage;
    }

    /**
     * Newest year first.
     */
    public SortedMap<Integer, Integer> getTotalDocumentsByYear() {
        return totalDocumentsByYear;
    }

}
