/*
 * Declares read access to stored elements by identifier: their Y-model metadata, and the
 * description and raw bytes of one content part.
 */
package eu.quavaza.ui.dao;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.ui.dao.model.ContentFile;

import java.io.InputStream;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;

public interface QuavazaRepository {
	
    /**
     * QuavazaRepositoryImpl returns null for an identifier it cannot fetch, not an empty list.
     */
    List<YExportable> read(String identifier) throws QuavazaServiceException;
    
    /**
     * QuavazaRepositoryImpl returns null when either the element or the part is missing.
     */
    ContentFile readPartMetadata(String identifier, String part) throws QuavazaServiceException;

    /**
     * The data of the file readPartMetadata describes.
     */
    InputStream readPartContent(String identifier, String part) throws QuavazaServiceException;
}
