/*
 * Stores the editor, catalog, storage and archive facades and the charset passed to its
 * constructor, and does nothing more; the fields are final, so a batch keeps the references it was
 * created with, and it adds no methods to the StorageBatch type.
 */
package eu.quavaza.service.storage.ca;

import eu.quavaza.service.storage.StorageBatch;

import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.IStorageFacade2;

/**
 * A batch over the catalog-archive storage, sharing the facades and charset of the writer that
 * created it.
 */
public class CatalogArchiveStorageBatch implements StorageBatch {

    protected final IEditorFacade<String> editor;
    protected final ICatalogFacade<String> catalog;
    protected final IStorageFacade2 storage;
    protected final IArchiveFacade2 archive;
    protected final String charset;

    public CatalogArchiveStorageBatch(IEditorFacade<String> editor, ICatalogFacade<String> catalog, IStorageFacade2 storage,
            IArchiveFacade2 archive, String charset) {
        this.editor = editor;
        this.catalog = catalog;
        this.storage = storage;
        this.archive = archive;
        this.charset = charset;
    }

}
