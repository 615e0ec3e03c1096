/*
 * JAXB validation event handler that logs each event's severity and message at debug level.
 */
package eu.quavaza.ui.rest;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReqRespValidationEventHandler implements ValidationEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ReqRespValidationEventHandler.class);

    @Override
    public boolean handleEvent(ValidationEvent ve) {
        logger.debug("severity = {}", ve.getSeverity());
        logger.debug("message = {}", ve.getMessage());

        // Returning false makes JAXB stop the current operation at the first event, warnings
        // included.
        return false;
    }
}
