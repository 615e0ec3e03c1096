package eu.quavaza.service.statistics;

import eu.quavaza.service.QuavazaServiceException;

/**
 * Statistics of the documents the library holds.
 */
public interface RemoteStatisticsManager {

    QuavazaStatistics loadStatistics() throws QuavazaServiceException;

}
