/*
 * Drains the request queue owned by RequestManager in bounded batches, running each task on the
 * thread that calls execute.
 */
package eu.quavaza.ui.rest;

import java.io.IOException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.FutureTask;

import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueuedRequestExecutor {
    
    private BlockingDeque<FutureTask<?>> queuedRequests = null;
    
    private static final Logger logger = LoggerFactory.getLogger(QueuedRequestExecutor.class);
    
    private int requestPerLoop;
    
    private int loopNumber;
    
    /**
     * Each call runs at most requestPerLoop tasks from the head of the queue and counts one loop.
     * For example, with requestPerLoop 5 and 3 queued tasks it runs 3. Before setManager, or with
     * requestPerLoop left at 0, nothing runs.
     */
    public void execute() throws InterruptedException, IOException, ServletException {

	if(queuedRequests != null){
	    
	    int i = 0;
	    
	    while (i < requestPerLoop && ! queuedRequests.isEmpty() ) {
		
		
		logger.debug("queue size = {}", queuedRequests.size());

		FutureTask<?> task = queuedRequests.removeFirst();

		logger.debug("getting request from queue");
		
		logger.debug("task = {}", task);

		task.run();
		
		i++;
	    }
	    
	    loopNumber ++;

	    if(i>0){
		logger.debug("executed tasks in loop #{} = {}", loopNumber, i);
	    }
	    
	}
	
    }
    
    public void setRequestPerLoop(int requestPerLoop) {
        this.requestPerLoop = requestPerLoop;
    }
    
    /**
     * Copies the manager's queue reference, so the manager's setQueueCapacity must have run first,
     * or this executor keeps a null queue.
     */
    public void setManager(RequestManager manager){
	this.queuedRequests = manager.getQueuedRequests();
	logger.debug("set queued requests = {}", queuedRequests);
    }
}
