/*
 * Maps item records to and from catalog-archive objects. On save, buildTags flattens publication
 * type, collections and sources into prefixed tags plus a record marker. On read, buildRecord
 * restores id, version, status and timestamp, and processTags reverses the tag prefixes.
 * processParts then keeps only catalog parts whose ids map, through getApplicablePartTypes, to a
 * requested metadata type. explicitPartsOnly and translateToCatalogPartIds turn a type request
 * into concrete part ids, while the content-part and stream helpers describe or read archive
 * binaries; every member is static and they share no state.
 */
package eu.quavaza.service.storage.ca;

import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.service.storage.ContentPart.ContentPartType;
import eu.quavaza.service.storage.QuavazaStorage.MetadataPartTypes;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.ItemRecord.RecordStatus;
import eu.quavaza.service.storage.MetadataPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectMeta;

/**
 * Miscellaneous helper service for catalog-archive implementation of QuavazaStorage interface.
 *
 */
public class CatalogArchiveStorageHelper {

    /**
     * Object type given to archive roots that hold an item's content parts.
     */
    public static final String DIRECTORY_OBJ_TYPE = "DIRECTORY";
    public static final String FILE_OBJ_TYPE = "FILE";
    /**
     * Version used when catalog metadata carries no version.
     */
    public static final int DEFAULT_INIT_VERSION = 0;

    /**
     * Each ItemRecord attribute value is stored as one catalog tag, prefix plus value, and
     * processTags strips the prefix again. The three prefixes differ in their first character, so
     * a tag matches at most one of them.
     */
    public static final String SOURCES_TAG_PREFIX = "s$";
    public static final String COLLECTIONS_TAG_PREFIX = "c$";
    public static final String PUB_TYPE_TAG_PREFIX = "p$";
    
    /**
     * Carries none of the three attribute prefixes, so processTags passes over it when reading
     * tags back.
     */
    public static final String ITEM_RECORD_TAG_MARKER = "$item_rec$";

    /**
     * Construct tags array from itemRecord.
     */
    public static String[] buildTags(ItemRecord record) {
        // Example: publication type "article", collections ["a","b"] and source "x" give
        // ["p$article","c$a","c$b","s$x","$item_rec$"]. Null fields add nothing, so the marker is
        // always present and always last.
        List<String> tags = new ArrayList<String>();
        if (record.getPublicationType() != null) {
            tags.add(PUB_TYPE_TAG_PREFIX + record.getPublicationType());
        }

        if (record.getCollections() != null) {
            for (String currentColl : record.getCollections()) {
                tags.add(COLLECTIONS_TAG_PREFIX + currentColl);
            }
        }

        if (record.getSources() != null) {
            for (String currentSource : record.getSources()) {
                tags.add(SOURCES_TAG_PREFIX + currentSource);
            }
        }

        // special marker identifying the object as an item record
        tags.add(ITEM_RECORD_TAG_MARKER);

        return tags.toArray(new String[tags.size()]);
    }

    /**
     * Construct itemRecord from catalog object metadata
     *
     * @param catalogObjMeta
     */
    public static ItemRecord buildRecord(CatalogObjectMeta catalogObjMeta) {
        // A null catalog version becomes DEFAULT_INIT_VERSION (0), and the status only separates
        // deleted objects from all others.
        ItemRecord record = new ItemRecord(catalogObjMeta.getId().getId(),
                catalogObjMeta.getId().getVersion() != null ? Integer.valueOf(catalogObjMeta.getId().getVersion()) : DEFAULT_INIT_VERSION,
                convertStatus(catalogObjMeta.getStatus()));
        record.setTimestamp(catalogObjMeta.getTimestamp());
        return processTags(record, catalogObjMeta.getTags());
    }
    
    /**
     * Construct item record from catalog object enriched with indicated metadata parts
     * @param catalogObj
     * @param requiredParts
     */
    public static ItemRecord buildRecord(CatalogObject<String> catalogObj, MetadataPartTypes[] requiredParts) {
        // Fills id, version, status, timestamp and tags through the metadata overload, then
        // attaches only the parts that match requiredParts.
        return processParts(buildRecord(catalogObj), requiredParts, catalogObj.getParts());
    }

    /**
     * Any status whose isDeleted is false maps to READY.
     */
    protected static RecordStatus convertStatus(YaddaObjectMeta.STATUS catalogStatus) {
        if (catalogStatus.isDeleted()) {
            return ItemRecord.RecordStatus.REMOVED;
        }
        return ItemRecord.RecordStatus.READY;
    }

    protected static ItemRecord processTags(ItemRecord record, String[] tags) {
        // Null or empty tags leave the record as built, without setting sources or collections.
        if (tags != null && tags.length > 0) {
            List<String> sources = new ArrayList<String>();
            List<String> collections = new ArrayList<String>();

            for (String tag : tags) {
                if (tag.startsWith(PUB_TYPE_TAG_PREFIX)) {
                    // If several publication-type tags appear, the last one wins.
                    record.setPublicationType(tag.substring(PUB_TYPE_TAG_PREFIX.length()));
                } else if (tag.startsWith(SOURCES_TAG_PREFIX)) {
                    sources.add(tag.substring(SOURCES_TAG_PREFIX.length()));
                } else if (tag.startsWith(COLLECTIONS_TAG_PREFIX)) {
                    collections.add(tag.substring(COLLECTIONS_TAG_PREFIX.length()));
                }
            }

            // The lists are set only when non-empty, so an object without source tags leaves the
            // record's sources as they were.
            if (sources.size() > 0) {
                record.setSources(sources.toArray(new String[sources.size()]));
            }

            if (collections.size() > 0) {
                record.setCollections(collections.toArray(new String[collections.size()]));
            }
        }

        return record;
    }

    protected static ItemRecord processParts(ItemRecord record, MetadataPartTypes[] partTypes, Set<CatalogObjectPart<String>> catalogParts) {
        // With no requested types or no catalog parts the record gets an empty list, so asking for
        // nothing yields no metadata parts rather than all of them.
        if (partTypes != null && partTypes.length > 0 && catalogParts != null && catalogParts.size() > 0) {
            List<MetadataPart> recordParts = new ArrayList<MetadataPart>();
            for (CatalogObjectPart<String> part : catalogParts) {
                if (isPartApplicable(part.getType(), partTypes)) {
                    // Each kept part takes the record's id and keeps the catalog part id as its
                    // type.
                    recordParts.add(new MetadataPart(record.getId(), part.getType(), part.getData(), part.getTimestamp()));
                }
            }

            if (recordParts.size() > 0) {
                record.setMetadataParts(recordParts);
            }
        } else {
            record.setMetadataParts(Collections.<MetadataPart>emptyList());
        }
        return record;
    }
    
    /**
     * Process information on binary parts. Contents of the parts are not retrieved.
     * @param record
     * @param contentParts
     */
    public static ItemRecord processContentParts(ItemRecord record, Collection<ArchiveContentPartFacade> contentParts) {
    	// Only the description of each binary is copied; the trailing null leaves its content
    	// unset, so callers that need the bytes must fetch them separately.
    	if(contentParts != null && contentParts.size() > 0) {
    		List<ContentPart> recordContentParts = new ArrayList<ContentPart>(contentParts.size());
    		for(ArchiveContentPartFacade currentPart : contentParts) {
    			recordContentParts.add(new ContentPart(record.getId(), currentPart.getType(), 
    					inferContentPartType(currentPart.getType()), currentPart.getSize(), currentPart.getMime(), null));
    		}
    		record.setContentParts(recordContentParts);
    	} else {
    		record.setContentParts(Collections.<ContentPart>emptyList());
    	}
       	
    	return record;
    }
    
    /**
     * Infers type of the content part, based on part id.
     * @param partId
     */
    protected static ContentPartType inferContentPartType(String partId) {
    	// Matching is by prefix including the trailing slash: "content/plain_idx/en" gives
    	// PLAINTEXT_INDEX, while "content/plain_idx" alone falls through to OTHER.
    	if(partId.startsWith("content/mathml_idx/")) {
    		return ContentPartType.MATHML_INDEX;
    	}
    	if(partId.startsWith("content/plain_idx/")) {
    		return ContentPartType.PLAINTEXT_INDEX;
    	}
    	if(partId.startsWith("content/raw_content/")) {
    		return ContentPartType.CONTENT;
    	}
    	// default 
    	return ContentPartType.OTHER;
    }

    protected static boolean isPartApplicable(String partId, MetadataPartTypes[] partTypes) {
        // Returns true as soon as any type derived from the part id is among partTypes. For
        // example, "enhanced/metadata/nlm" against [NLM] matches, while "other/x" never matches
        // because it derives no types.
        for (MetadataPartTypes applicableType : getApplicablePartTypes(partId)) {
            for (MetadataPartTypes partType : partTypes) {
                if (applicableType.equals(partType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * "src/quavaza/metadata/nlm" yields SOURCES, BASE_NLM and NLM. "enhanced/metadata/nlm" yields ENHANCED and NLM.
     * "other/x" yields an empty array. Array order follows HashSet iteration and carries no
     * meaning.
     */
    protected static MetadataPartTypes[] getApplicablePartTypes(String partId) {
        Set<MetadataPartTypes> types = new HashSet<MetadataPartTypes>();

        if (partId.startsWith("src/")) {
            types.add(MetadataPartTypes.SOURCES);
            if (partId.startsWith("src/quavaza/metadata/nlm")) {
                types.add(MetadataPartTypes.BASE_NLM);
                types.add(MetadataPartTypes.NLM);
            }
        } else if (partId.startsWith("enhanced/")) {
            types.add(MetadataPartTypes.ENHANCED);

            if (partId.startsWith("enhanced/metadata/nlm")) {
                types.add(MetadataPartTypes.NLM);
            }

            if (partId.startsWith("enhanced/journal_as_bwmeta")) {
                types.add(MetadataPartTypes.JOURNAL_AS_BWMETA);
            }
        }

        return types.toArray(new MetadataPartTypes[types.size()]);
    }
    
    /**
     * True only for a non-empty request made entirely of BASE_NLM, JOURNAL_AS_BWMETA and NLM, the
     * exact types translateToCatalogPartIds accepts. Null, empty or any other type gives false.
     */
    public static boolean explicitPartsOnly(MetadataPartTypes[] partTypes) {
    	if(partTypes != null && partTypes.length > 0) {
    		for(MetadataPartTypes currentType : partTypes) {
    			if(!(MetadataPartTypes.BASE_NLM.equals(currentType) || MetadataPartTypes.JOURNAL_AS_BWMETA.equals(currentType) || MetadataPartTypes.NLM.equals(currentType))) {
    				return false;
    			}
    		}
    		
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Checks if at least one of indicated metaPartTypes matches the internalPartTypes
     *
     * @param metaPartTypes
     * @param internalPartTypes
     */
    public static boolean atLeastOnePartApplicable(MetadataPartTypes[] metaPartTypes, String[] internalPartTypes) {
        // Null or empty metaPartTypes means no filter and accepts everything. With a filter set,
        // an object that lists no internal parts is rejected.
        if (metaPartTypes != null && metaPartTypes.length > 0) {
            if (internalPartTypes != null && internalPartTypes.length > 0) {
                for (String currentInternal : internalPartTypes) {
                    if (isPartApplicable(currentInternal, metaPartTypes)) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Translates array of MetadataPartTypes to array of catalog part ids.
     * @param partTypes
     */
    public static String[] translateToCatalogPartIds(MetadataPartTypes[] partTypes) {
    	// Null input returns null, not an empty array. NLM maps to both the source and the
    	// enhanced id, so BASE_NLM plus NLM yields "src/quavaza/metadata/nlm" twice, and duplicates are kept.
    	// Any other type throws, which explicitPartsOnly can rule out beforehand.
    	if(partTypes != null) {
    		List<String> partIds = new ArrayList<String>();
    		for(MetadataPartTypes currentType : partTypes) {
    			if(MetadataPartTypes.JOURNAL_AS_BWMETA.equals(currentType)) {
    				partIds.add("enhanced/journal_as_bwmeta");
    			} else if(MetadataPartTypes.BASE_NLM.equals(currentType)) {
    				partIds.add("src/quavaza/metadata/nlm");
    			} else if(MetadataPartTypes.NLM.equals(currentType)) {
    				partIds.add("src/quavaza/metadata/nlm");
    				partIds.add("enhanced/metadata/nlm");
    			} else {
    				throw new InvalidParameterException("unable to translate part type: " + currentType + " to particular catalog part id!");
    			}
    		}
    		
    		return partIds.toArray(new String[partIds.size()]);
    	} else {
    		return null;
    	}
    }
    
    /**
     * Reads data from inputStream.
     * @param readingBlockSize - size of block in bytes
     * @param inputStream
     * @return data in byte array
     * @throws IOException 
     */
    public static byte[] readDataFromStream(int readingBlockSize, InputStream inputStream) throws IOException {
    	try {
			// Blocks are appended as read: a 2500-byte stream with 1024-byte blocks adds 1024,
			// 1024 and 452 bytes and returns all 2500.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[readingBlockSize];
			while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}

			buffer.flush();

			return buffer.toByteArray();
    	} finally {
    		// The stream is closed on success and on failure alike, so callers must not use it
    		// after this call.
    		inputStream.close();
    	}

    }
}
