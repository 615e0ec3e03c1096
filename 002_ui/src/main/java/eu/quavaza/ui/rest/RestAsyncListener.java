/*
 * Async listener attached to every deferred request; each callback only logs the event and its
 * request at debug level.
 */
package eu.quavaza.ui.rest;

import java.io.IOException;

import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestAsyncListener implements AsyncListener {

    private static final Logger logger = LoggerFactory.getLogger(RestAsyncListener.class);

    @Override
    public void onComplete(AsyncEvent event) throws IOException {

        logger.debug("complete for req = {}", event.getSuppliedRequest());

    }

    @Override
    public void onError(AsyncEvent event) throws IOException {

        logger.debug("error for req = {}", event.getSuppliedRequest());

    }

    @Override
    public void onStartAsync(AsyncEvent event) throws IOException {

        logger.debug("start async for req = {}", event.getSuppliedRequest());

    }

    /**
     * Nothing here completes or dispatches the context, so on timeout the container's default
     * handling applies.
     */
    @Override
    public void onTimeout(AsyncEvent event) throws IOException {

        logger.debug("timeout for req = {}", event.getSuppliedRequest());

    }
}
