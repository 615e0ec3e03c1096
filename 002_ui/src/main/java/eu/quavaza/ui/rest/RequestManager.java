/*
 * Decides which requests the dispatcher servlet defers, and holds them in a bounded deque that
 * QueuedRequestExecutor drains. A deferred request is put into async mode and wrapped in a
 * FutureTask that performs the real dispatch later. acceptNewRequest returns true whenever the
 * servlet must not dispatch the request itself.
 */
package eu.quavaza.ui.rest;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestManager {

    private BlockingDeque<FutureTask<?>> queuedRequests;

    /**
     * Async timeout in milliseconds, so a deferred request gets 50 seconds before the container
     * reports a timeout.
     */
    private static final long TIMEOUT = 50000l;

    private enum RequestState {
        NORMAL, DELAYED
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestManager.class);

    /**
     * Must run before any request is accepted, since the deque is created only here;
     * LinkedBlockingDeque rejects a capacity below 1.
     */
    public void setQueueCapacity(int queueCapacity) {
        logger.debug("queue of request is being created with capacity = {}", queueCapacity);

        queuedRequests = new LinkedBlockingDeque<FutureTask<?>>(queueCapacity);
    }

    public boolean acceptNewRequest(final HttpServletRequest request, final HttpServletResponse response,
            final AsyncDispatcherServlet servlet) {

        switch (checkRequest(request)) {
            case NORMAL:

                // False leaves the request to the servlet's ordinary dispatch.
                return false;

            case DELAYED:

                logger.debug("request classified as delayed");


                // Marks the request as async-capable for Tomcat, so the startAsync call below is
                // permitted.
                request.setAttribute("org.apache.catalina.ASYNC_SUPPORTED", true);

                final AsyncContext ac = request.startAsync(request, response);

                ac.setTimeout(TIMEOUT);
                ac.addListener(new RestAsyncListener());

                // The task runs later on the executor's thread. complete ends the response after
                // the dispatch; a dispatch that threw answers a server error.
                FutureTask<?> task = new FutureTask<Object>(new Runnable() {
                    public void run() {

                        logger.debug("trying to dispatch request to servlet");

                        try {
                            servlet.superDoDispatch(request, response);

                        } catch (Exception e) {
                            logger.error("Something wrong with async context.", e);
                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        } finally {
                            ac.complete();
                        }
                    }
                }, null);

                // offer does not block: it returns false at once when the deque already holds
                // queueCapacity tasks.
                boolean requestAdded = queuedRequests.offer(task);

                // A request the full queue refuses is answered at once as unavailable.
                if (!requestAdded) {
                    logger.warn("Request has not been added. Queue is full.");
                    response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                    ac.complete();
                }

                break;

        }

        // Also reached after a rejection, because that response has already been completed with
        // 503.
        return true;

    }

    /**
     * Returns the live deque, not a copy; the executor takes tasks from this same instance.
     */
    public BlockingDeque<FutureTask<?>> getQueuedRequests() {
        return queuedRequests;
    }

    private RequestState checkRequest(HttpServletRequest request) {
        // every request is currently queued for asynchronous processing
        return RequestState.DELAYED;
    }

}
