/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service3.archive;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;

/**
 * Read access to the archive.
 */
public interface IArchiveFacade2 {

	/**
	 * The object with every part listed; only the parts named in partsWithData (null names none)
	 * carry their data. The flag is passed through by the project's calls; the stand-in does not
	 * use it.
	 *
	 * @throws NotFoundException when the archive holds no such object
	 */
	ArchiveObjectFacade getObject(YaddaObjectID id, String[] partsWithData, boolean flag) throws ServiceException;

}
