package eu.quavaza.service.storage;

import eu.quavaza.service.QuavazaServiceException;

import java.io.InputStream;

/**
 * Read side of the QUAVAZA storage, as the web application uses it.
 */
public interface RemoteQuavazaStorage {

    /**
     * The record with the metadata parts of the given part ids, its current NLM and its content
     * parts; null when the storage holds no such record.
     */
    ItemRecord fetchRecord(String id, String[] partIds) throws QuavazaServiceException;

    /**
     * The content part of the record, or null when the record has no such part.
     */
    ContentPartInfo fetchContentPartInfo(String eId, String partId) throws QuavazaServiceException;

    /**
     * The data of each file of the content part, in the order of its ContentPartInfo; null when the
     * record has no such part.
     */
    InputStream[] contentPartAsStream(String eId, String partId) throws QuavazaServiceException;

}
