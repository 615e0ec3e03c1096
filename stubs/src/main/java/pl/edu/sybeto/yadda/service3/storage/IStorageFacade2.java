/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service3.storage;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.storage.operation.SavePolicy;

/**
 * Write access to the archive.
 */
public interface IStorageFacade2 {

	/**
	 * Saves the object under its id. Without UPDATE_IF_EXISTS the object replaces a stored one (a
	 * part listed without data keeps its stored data); with it, the stored parts stay, less those
	 * named in partsToDrop (null names none), and the object's parts replace those of the same id.
	 * The project's calls pass null as context; the stand-in does not use it, nor the path.
	 *
	 * @return the id of the saved object
	 */
	YaddaObjectID saveObject(String path, ArchiveObjectFacade object, String[] partsToDrop, Object context,
			SavePolicy... policy) throws ServiceException;

	/**
	 * Removes the object; an id the archive does not hold is ignored.
	 */
	void deleteObject(YaddaObjectID id) throws ServiceException;

}
