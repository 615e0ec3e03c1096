/*
 * Writes item records and their binary content into a catalog plus archive backend through four
 * facades that are injected by the setters before use. saveRecord stores the record as a catalog
 * object carrying tags and metadata parts. Then, if content parts are given or parts are to be
 * dropped, it merges them into a directory-typed archive object with the same id. Single content
 * saves first require the catalog record when checkItemRecordBeforeSavingContent is set, then add
 * the part to the existing archive object or create one. removeRecord clears archive data before
 * deleting the catalog entry.
 */
package eu.quavaza.service.storage.ca;

import de.schlichtherle.io.FileInputStream;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.service.storage.QuavazaStorageWriter;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.StorageBatch;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

import org.apache.velocity.util.StringUtils;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;
import pl.edu.sybeto.yadda.service2.editor.EditorException;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObjectPath;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.IStorageFacade2;
import pl.edu.sybeto.yadda.service3.storage.operation.SavePolicy;

public class CatalogArchiveStorageWriter implements QuavazaStorageWriter {
    /**
     * Separator between item id and part id in the ids built by buildPartId.
     */
    public static final String PART_ID_DELIM = "#";

    /**
     * Facades for catalog writes, catalog reads, archive writes and archive reads; each must be
     * set before the operations that use it.
     */
    protected IEditorFacade<String> editor;
    protected ICatalogFacade<String> catalog;
    protected IStorageFacade2 storage;
    protected IArchiveFacade2 archive;
    /**
     * Encodes String content in saveContentPart. A charset name unknown to the JVM turns each such
     * save into an QuavazaServiceException.
     */
    protected String defaultCharset = "utf8";
    /**
     * When true, every single content save fails unless catalog metadata for the id already
     * exists.
     */
    protected boolean checkItemRecordBeforeSavingContent = true;

    public StorageBatch batch() {
        // The batch shares this writer's facades and charset but not the record-existence check
        // flag.
        return new CatalogArchiveStorageBatch(editor, catalog, storage, archive, defaultCharset);
    }

    public void removeRecord(String eID) throws QuavazaServiceException {
        try {
            // first remove data from storage if exists ...
            try {
                // The archive is probed first so that storage deletion runs only when content is
                // stored; a NotFoundException from the probe is treated the same as no object.
                YaddaObjectID yaddaId = new YaddaObjectID(eID);
                if(archive.getObject(yaddaId, null, false)!=null) {
                    storage.deleteObject(yaddaId);
                }
            } catch(NotFoundException e) {
                // ignore case when no archive object exists
            }

            // ...then delete item record
            editor.delete(new YaddaObjectID(eID));
        } catch (EditorException e) {
            throw new QuavazaServiceException(e);
        } catch (ServiceException e) {
            throw new QuavazaServiceException(e);
        }
    }

    public void saveRecord(ItemRecord update, String ... partsToDrop) throws QuavazaServiceException {
        try {
            // The id check runs before anything is written, so a record without an id leaves both
            // stores untouched.
            if (update.getId() == null) {
                throw new QuavazaServiceException("item record identifier is not defined!");
            }

            CatalogObject<String> co = new CatalogObject<String>();
            co.setId(new YaddaObjectID(update.getId()));
            co.setTimestamp(update.getTimestamp());
            co.setTags(CatalogArchiveStorageHelper.buildTags(update));

            // add metadata parts if defined
            if (update.getMetadataParts() != null) {
                for (MetadataPart metaPart : update.getMetadataParts()) {
                    co.addPart(new CatalogObjectPart<String>(metaPart.getPartId(), metaPart.getTimestamp(), metaPart.getContent()));
                }
            }

            // partsToDrop is passed both to this catalog save and to the archive save below.
            editor.save(co, partsToDrop, false);
            
            // add complete packages if defined
            if((update.getContentParts() != null && update.getContentParts().size() > 0) || partsToDrop.length > 0) {
            	saveContentParts(update.getId(), update.getContentParts(), partsToDrop);
            }
        } catch (CatalogException ex) {
            throw new QuavazaServiceException(ex);
        }
    }

    public void saveMetaPart(String eId, String partId, String metaContent) throws QuavazaServiceException {
        saveMetaPartInternal(eId, partId, metaContent);
    }

    public void saveContentPart(String eId, String partId, String content, String mimeType) throws QuavazaServiceException {
        try {
			// The public overloads take content before mimeType, while the protected stream
			// overload takes mimeType before the stream. Text is first encoded into bytes with
			// defaultCharset.
			saveContentPart(eId, partId, mimeType, new BufferedInputStream(new ByteArrayInputStream(content.getBytes(defaultCharset))));
		} catch (UnsupportedEncodingException e) {
			throw new QuavazaServiceException("invalid charset: " + defaultCharset, e);
		}
    }

    public void saveContentPart(String eId, String partId, byte[] content, String mimeType) throws QuavazaServiceException {
        saveContentPart(eId, partId, mimeType, new BufferedInputStream(new ByteArrayInputStream(content)));
    }

    protected void saveMetaPartInternal(String eId, String partId, String content) throws QuavazaServiceException {
        try {
            // The existing object is loaded whole, gets the new part added and is saved back; a
            // missing object is reported rather than created.
            CatalogObject<String> catObj = catalog.getObject(new YaddaObjectID(eId));
            if (catObj == null) {
                throw new QuavazaServiceException("catalog object for id " + eId + " does not exist!");
            }

            catObj.addPart(new CatalogObjectPart<String>(partId, content));
            editor.save(catObj, null);

        } catch (CatalogException e) {
            throw new QuavazaServiceException("unable to retrieve catalog object for id " + eId);
        }
    }
    
    @Deprecated
    protected void saveContentPartWithinNestedObjects(String eId, String partId, String mime, InputStream contentInputStream) throws QuavazaServiceException {
		// Stores each part as a child archive object with id eId#partId under a DIRECTORY root,
		// and creates the root when the lookup throws NotFoundException.
		YaddaObjectID parentId;
		// first check existence of parent object
		try {
			parentId = archive.getObject(new YaddaObjectID(eId), new String[0], false).getId();
		} catch (NotFoundException e) {
			// if not found, then create it
			ArchiveObjectFacade rootObj = new ArchiveObjectFacade();
			rootObj.setId(new YaddaObjectID(eId));
			rootObj.setType(CatalogArchiveStorageHelper.DIRECTORY_OBJ_TYPE);
			try {
				parentId = storage.saveObject(new ArchiveObjectPath(rootObj.getId()).encode(), rootObj, null, null);
			} catch (ServiceException ex) {
				throw new QuavazaServiceException("exception ocurred when saving root object for id " + eId, ex);
			}
		} catch (ServiceException e) {
			throw new QuavazaServiceException("unable to get root archive object for id " + eId, e);
		}

		// then upload part object
		ArchiveObjectFacade partObject = new ArchiveObjectFacade();
		partObject.setId(buildPartId(eId, partId));
		partObject.setParentId(parentId);
		partObject.setParentRelationName("part_root");
		partObject.addPart(partId, mime, contentInputStream);
		try {
			// Example: eId "e1" and partId "content/raw_content/a" give the child id
			// "e1#content/raw_content/a" and the path elements ["e1","content","raw_content","a"]
			// under the parent.
			storage.saveObject(new ArchiveObjectPath(parentId, buildPartPath(eId, partId)).encode(), partObject, null, null);
		} catch (ServiceException e) {
			throw new QuavazaServiceException("unable to write part " + partId, e);
		}

    }
    
    /**
     * Saves or overwrites content parts.
     * 
     * @param eId, id of an object within catalog, which is the key for all actions here
     * @param partId identifies content part within archive
     * @param mime
     * @param contentInputStream
     * @throws QuavazaServiceException
     */
    protected void saveContentPart(String eId, String partId, String mime, InputStream contentInputStream) throws QuavazaServiceException {
		// The check runs before any archive access, so while the flag is set no content is stored
		// for an id without a catalog record.
		if (checkItemRecordBeforeSavingContent &&  ! checkItemRecordExists(eId)) {
			throw new QuavazaServiceException("ItemRecord was not created before for object " + eId);
		}
		
		try {
			// The existing object is fetched, gets the part added and is saved back; a
			// NotFoundException switches to the creation branch instead.
			ArchiveObjectFacade archObject = archive.getObject(new YaddaObjectID(eId), new String[0], false);
			// update existing instance
			archObject.addPart(partId, mime, contentInputStream);
			try {
				storage.saveObject(new ArchiveObjectPath(archObject.getId()).encode(), archObject, null, null);
			} catch (ServiceException e) {
				throw new QuavazaServiceException("unable to write part " + partId, e);
			}

		} catch (NotFoundException e) {
			// not found, create new
			ArchiveObjectFacade archObject = new ArchiveObjectFacade();
			archObject.setId(new YaddaObjectID(eId));
			archObject.setType(CatalogArchiveStorageHelper.DIRECTORY_OBJ_TYPE);
			archObject.addPart(partId, mime, contentInputStream);
			try {
				storage.saveObject(new ArchiveObjectPath(archObject.getId()).encode(), archObject, null, null);
			} catch (ServiceException ex) {
				throw new QuavazaServiceException("exception ocurred when saving archive object for id " + eId, ex);
			}
		} catch (ServiceException e) {
			throw new QuavazaServiceException("unable to get root archive object for id " + eId, e);
		}
    }
    
    /**
     * Checks if ItemRecord was previously created for object eId.
     * @param eId, id of an object within catalog
     * @return true if proper catalog entry was found, false otherwise
     * @throws QuavazaServiceException
     */
    protected boolean checkItemRecordExists(String eId) throws QuavazaServiceException {
    	try {
			// Null metadata counts as no record, while catalog errors are rethrown rather than
			// read as absence.
			return catalog.getObjectMetadata(new YaddaObjectID(eId)) != null;
		} catch (CatalogException e) {
			throw new QuavazaServiceException("exception occurred while checking existence of item record for id " + eId, e);
		}

    }
    
    /**
     * Saves content parts of an object, removing explicitly indicated parts.
     * @param eId
     * @param contentParts
     * @param partsToDrop
     * @throws QuavazaServiceException
     */
    protected void saveContentParts(String eId, Collection<ContentPart> contentParts, String[] partsToDrop) throws QuavazaServiceException {
		// existing object is updated according to the save policy
		ArchiveObjectFacade archObject = new ArchiveObjectFacade();
    	try {
			// Only the listed parts are sent; whatever else the stored object holds is left to the
			// UPDATE_IF_EXISTS policy.
			archObject.setId(new YaddaObjectID(eId));
			archObject.setType(CatalogArchiveStorageHelper.DIRECTORY_OBJ_TYPE);
			
			if(contentParts != null) {
				for(ContentPart currentPart : contentParts) {
					// Each part's bytes are read from the local file named by getTargetFileName. A
					// missing file aborts the whole call before any archive write.
					archObject.addPart(currentPart.getPartId(), currentPart.getMime(), new FileInputStream(currentPart.getTargetFileName()));
				}
			}
			storage.saveObject(new ArchiveObjectPath(archObject.getId()).encode(), archObject, partsToDrop, null, SavePolicy.UPDATE_IF_EXISTS);
		} catch (ServiceException ex) {
			throw new QuavazaServiceException("exception ocurred when saving archive object for id " + eId, ex);
		} catch (FileNotFoundException ex) {
			throw new QuavazaServiceException("unable to find content file when saving contents for object: " + eId, ex);
		} finally {
			// The streams opened above are closed also when a later file is missing or the save fails.
			for (ArchiveContentPartFacade part : archObject.getParts()) {
				try {
					part.getData().close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}
    	
    }
    
    @Deprecated
    protected YaddaObjectID buildPartId(String eId, String partId) {
        // For example, "e1" and "p" give "e1#p".
        return new YaddaObjectID(eId + PART_ID_DELIM + partId);
    }

	/**
	 * Builds archive path for archive part (using default separators).
	 * 
	 * @param eId
	 * @param partId
	 */
    @Deprecated
	protected String[] buildPartPath(String eId, String partId) {
		String delim = "/";
		// Joins and then splits on "/", so slashes inside either id become path levels: "e1" and
		// "content/a" give ["e1","content","a"].
		return StringUtils.split(eId + delim + partId, delim);
	}

    public void setEditor(IEditorFacade<String> editor) {
        this.editor = editor;
    }

    public void setCatalog(ICatalogFacade<String> catalog) {
        this.catalog = catalog;
    }

    public void setStorage(IStorageFacade2 storage) {
        this.storage = storage;
    }

    public void setArchive(IArchiveFacade2 archive) {
        this.archive = archive;
    }

    public void setDefaultCharset(String defaultCharset) {
        this.defaultCharset = defaultCharset;
    }

    /**
     * Turning this off lets content be saved for ids that have no catalog record.
     */
    public void setCheckItemRecordBeforeSavingContent(boolean checkItemRecordBeforeSavingContent) {
        this.checkItemRecordBeforeSavingContent = checkItemRecordBeforeSavingContent;
    }

}
