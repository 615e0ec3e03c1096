/*
 * Fills the ExtendedInfoService contract without doing any work: both overloads return null for
 * any argument and never throw.
 */
package eu.quavaza.ui.dao.impl;

import pl.edu.sybeto.yadda.client.info.DetailedElementInfo;
import pl.edu.sybeto.yadda.client.info.ExtendedInfoService;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class MockExtendedInfoService implements ExtendedInfoService {

	@Override
	public DetailedElementInfo buildDetailedDescription(String extId)
			throws ServiceException {
		// Callers must handle a null description for every extId.
		return null;
	}

	@Override
	public DetailedElementInfo buildDetailedDescription(String extId,
			String hierarchyId) throws ServiceException {
		// The hierarchyId is ignored, so this gives the same null result as the one-argument
		// overload.
		return null;
	}

}
