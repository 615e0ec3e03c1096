package eu.quavaza.service.storage;

/**
 * A batch of storage changes, as returned by QuavazaStorageWriter.batch().
 */
public interface StorageBatch {
}
