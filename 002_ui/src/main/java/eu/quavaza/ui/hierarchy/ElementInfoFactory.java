package eu.quavaza.ui.hierarchy;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;

/**
 * Builds the ElementInfo that QuavazaInfoService returns for the element it picked from a record.
 */
public interface ElementInfoFactory {
    /**
     * Method build ElementInfo object.
     * 
     * @param exportable
     *            for which the ElementInfo is created
     * @param hierarchy
     *            identifier
     * @return prepared ElementInfo for given YExportable-based YElement object
     */
    public ElementInfo build(YExportable exportable, String hierarchy);
}
