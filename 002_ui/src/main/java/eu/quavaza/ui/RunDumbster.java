package eu.quavaza.ui;

import com.dumbster.smtp.SimpleSmtpServer;
import com.dumbster.smtp.SmtpMessage;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs Dumbster SMTP server.
 * 
 *
 */
public class RunDumbster{
    
    protected static final Logger log = LoggerFactory.getLogger(RunDumbster.class);
    
    public static void main(String[] args) {
        int currentSize = 0;
        Iterator<SmtpMessage> it;
        // Local SMTP server on port 6666 that stores mail instead of delivering it.
        SimpleSmtpServer server = SimpleSmtpServer.start(6666);
        
        // Polls without sleeping and runs until the process is killed.
        while(true) {
            if(server.getReceivedEmailSize() > currentSize) {
                // Under the server's lock, so that no mail is added while the list is walked.
                synchronized(server) {
                it = server.getReceivedEmail(); 
                // Counting is 1-based, so with currentSize 2 only messages 3 and later are logged.
                int loopSize = 1;
                while(it.hasNext()) {
                    SmtpMessage email = it.next();
                    if(loopSize > currentSize) {
                        log.info("Message retrieved: {}", email.toString());
                    }
                    loopSize++;
                }
                // Counts what was logged; mail that arrives later is logged on the next pass.
                currentSize = loopSize - 1;
                }
            }
        }
    }
}
