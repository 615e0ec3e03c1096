/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.catalog;

import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Read access to the catalog. Each method gives null for an object the catalog does not hold.
 */
public interface ICatalogFacade<T> {

	CatalogObject<T> getObject(YaddaObjectID id) throws CatalogException;

	/**
	 * The object with only the parts of the given types.
	 */
	CatalogObject<T> getObject(YaddaObjectID id, String[] partTypes) throws CatalogException;

	CatalogObjectMeta getObjectMetadata(YaddaObjectID id) throws CatalogException;

}
