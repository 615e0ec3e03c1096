/*
 * Declares the writes to stored records: saving a whole record while naming parts to drop, saving
 * one metadata part, saving one content part given as text or as bytes, removing a record, and
 * opening a batch.
 */
package eu.quavaza.service.storage;

import eu.quavaza.service.QuavazaServiceException;

/**
 * Write side of the QUAVAZA storage.
 */
public interface QuavazaStorageWriter {

    StorageBatch batch();

    void removeRecord(String eID) throws QuavazaServiceException;

    void saveRecord(ItemRecord update, String... partsToDrop) throws QuavazaServiceException;

    void saveMetaPart(String eId, String partId, String metaContent) throws QuavazaServiceException;

    void saveContentPart(String eId, String partId, String content, String mimeType) throws QuavazaServiceException;

    void saveContentPart(String eId, String partId, byte[] content, String mimeType) throws QuavazaServiceException;

}
