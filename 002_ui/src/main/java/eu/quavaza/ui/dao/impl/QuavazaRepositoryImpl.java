/*
 * Each read starts by fetching an ItemRecord for the identifier from the injected
 * RemoteQuavazaStorage, and returns null when there is none. read turns the record's current NLM
 * text into Y-model objects. readPartMetadata and readPartContent walk the record's content-info
 * list and take the first part that matches partId, or the first part of all when partId is null,
 * then either describe that part or open it as a stream. setStorage must have run before any read.
 */
package eu.quavaza.ui.dao.impl;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.RemoteQuavazaStorage;
import eu.quavaza.ui.dao.QuavazaRepository;
import eu.quavaza.ui.dao.RepoTransformers;
import eu.quavaza.ui.dao.model.ContentFile;

import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.bwmeta.transformers.BwmetaTransformers;
import pl.edu.sybeto.yadda.imports.transformers.NlmToYTransformer;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataModelConverter;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataReader;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;
import pl.edu.sybeto.yadda.ui.exceptions.SystemException;

/**
 * Fetches elements from remote QUAVAZA storage as NLM and converts them to the Y model.
 */
public class QuavazaRepositoryImpl implements QuavazaRepository {

    /**
     * Each instance gets its own logger reference because the field is not static.
     */
    protected Logger logger = LoggerFactory.getLogger(QuavazaRepositoryImpl.class);

    protected RemoteQuavazaStorage storage;

    /**
     * Field initialisers run before setStorage, so these factory lookups do not depend on storage
     * being present.
     */
    protected IMetadataModelConverter<YExportable, IExportableEntity> YtoRepoTransformer = RepoTransformers.BTF.getModelConverter(BwmetaTransformers.Y,
            BwmetaTransformers.Repo);

    protected IMetadataReader<YExportable> bwmetaReader = RepoTransformers.BTF.getReader(BwmetaTransformers.BWMETA_2_0,
            BwmetaTransformers.Y);

    /**
     * One transformer instance serves every read call on this repository.
     */
    protected NlmToYTransformer nlmToYransformer = new NlmToYTransformer(); 

    @Override
    public List<YExportable> read(String identifier) throws QuavazaServiceException {
        // Both NLM metadata paths are requested here and in readPartMetadata, whereas
        // readPartContent requests none.
        ItemRecord record = storage.fetchRecord(
        		identifier, 
        		new String[]{"src/quavaza/metadata/nlm", "enhanced/metadata/nlm"});
        // A missing record is reported as null, not as an exception, so callers must check the
        // result.
        if(record == null) {
            return null;
        } else {
            String nlm = record.getCurrentNLM();
            try {
				// The cast makes null the varargs array itself rather than an array holding one
				// null element.
				return nlmToYransformer.read(nlm, (Object[]) null);
			} catch (TransformationException e) {
				// A conversion failure is raised with the identifier in the message and the cause
				// kept, rather than hidden behind a null result.
				throw new SystemException("details", "Exception when transforming element "+identifier, e);
				
			}
        }
    }

    @Override
    public ContentFile readPartMetadata(String identifier, String partId) throws QuavazaServiceException {
    	
        ItemRecord record = storage.fetchRecord(
        		identifier, 
        		new String[]{"src/quavaza/metadata/nlm", "enhanced/metadata/nlm"});
        
        
        if(record == null) {
        	
        	// Logged at debug here, while a missing part below is logged at warn.
        	logger.debug("Element {} not found", identifier);        	
            return null;
            
        } else {
        	
        	// The first part whose id equals partId wins; a null partId takes the first part. The
        	// record must have a content-info list.
        	for(ContentPartInfo part : record.getContentInfo()){
        		
        		// Example: for parts with ids "a" and "b", partId "b" returns the second part,
        		// null returns "a", and "c" matches neither and ends in the warning below; because
        		// the non-null partId is the receiver, a part with a null id simply fails to
        		// match.
        		if(partId == null || partId.equals(part.getPartId())) {
                    // Only index 0 of the full-part-id, size and target-file-name arrays is read,
                    // so a part listing several files is described by its first file, and an empty
                    // array throws ArrayIndexOutOfBoundsException.
                    return new ContentFile(
                            part.geteID(), part.getFullPartIds()[0], part.getSize()[0], part.getMime(), part.getTargetFileName()[0], part.getTimestamp());
        		}
        	}
        	
            logger.warn("Content part {} of the element {} not found", partId, identifier);      
            
            return null;
        }
    }
    
    @Override
    public InputStream readPartContent(String identifier, String partId) throws QuavazaServiceException {
        // No metadata paths are requested, because only the record's content info is used here.
        ItemRecord record = storage.fetchRecord(identifier, new String[0]);
        if (record == null) {
            return null;
        }
        // The same part as readPartMetadata, and its first file.
        for (ContentPartInfo part : record.getContentInfo()) {
            if (partId == null || partId.equals(part.getPartId())) {
                // The part's own id is passed on rather than partId, so a null partId still opens
                // the first part. The stream passes to the caller, which has to close it.
                return storage.contentPartAsStream(identifier, part.getPartId())[0];
            }
        }
        // Unlike readPartMetadata, a missing part is not logged here.
        return null;
    }

    /**
     * The reads use storage without a null check, so the Spring context must set it.
     */
    @Required
    public void setStorage(RemoteQuavazaStorage storage) {
    	this.storage = storage;
    }
}
