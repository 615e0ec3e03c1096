/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.info;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Detailed descriptions of elements.
 */
public interface ExtendedInfoService {

	DetailedElementInfo buildDetailedDescription(String extId) throws ServiceException;

	DetailedElementInfo buildDetailedDescription(String extId, String hierarchyId) throws ServiceException;
}
