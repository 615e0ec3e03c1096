package eu.quavaza.service.storage;

/**
 * Storage of QUAVAZA item records.
 */
public interface QuavazaStorage {

    /**
     * Kinds of metadata parts a record can be asked for.
     */
    enum MetadataPartTypes {
        SOURCES, BASE_NLM, NLM, ENHANCED, JOURNAL_AS_BWMETA
    }

}
