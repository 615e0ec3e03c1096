/*
 * Builds a Jetty server with a single connector, configures one web app context from classpath
 * properties and fixed init parameters, adds a request-logging handler, then blocks until the
 * server stops. loadJettyProperties must run on the context before the server starts, because it
 * stops startup with an exception when jetty.properties is absent.
 */
package eu.quavaza.ui;

import ch.qos.logback.access.jetty.RequestLogImpl;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.handler.RequestLogHandler;
import org.mortbay.jetty.webapp.WebAppContext;
import org.mortbay.resource.ResourceCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the web app in embedded Jetty on port 8090 under /quavaza, for local development.
 */
public class RunEuDMLUI {

    private static final Logger log = LoggerFactory.getLogger(RunEuDMLUI.class);

    public static void main(String[] args) throws Exception {
        
        Server server = new Server();
        
        SocketConnector connector =
                new SocketConnector();
        connector.setPort(8090);
        
        server.setConnectors(new Connector[] { connector });
        
        WebAppContext context = new WebAppContext();
        
        context.setServer(server);

        context.setContextPath("/quavaza");
        
        // This runs before the three fixed init parameters below are set, so a property of the
        // same name from the file is overwritten by them.
        loadJettyProperties(context);
 
        context.getInitParams().put("buildNumber", "devel");
        context.getInitParams().put("project.name", "QUAVAZA Demo");
        context.getInitParams().put("project.version", "-");
      
        //ResourceCollection provides more flexible configuration of web-app resources
        ResourceCollection resources = new ResourceCollection(
                new String[] {
                        "src/web"});
        
        // src/web is resolved against the working directory, so starting the program from any
        // other directory leaves the context without its resources.
        context.setBaseResource(resources);
        
        // Logs every request; added after the web app context, so that it logs the status it answered.
        RequestLogHandler rlh = new RequestLogHandler();
        RequestLogImpl requestLog = new RequestLogImpl();
        // Its configuration (one line a request on the output), found like src/web.
        requestLog.setFileName("src/main/resources/logback-access.xml");
        rlh.setRequestLog(requestLog);
        server.addHandler(context);
        server.addHandler(rlh);
        server.start();
        // join keeps main blocked until the server's threads end.
        server.join();
    }
    
    /**
     * Copies every entry of jetty.properties, found through the class loader, into the context's
     * init parameters, with keys and values as they appear in the file.
     */
    private static void loadJettyProperties(WebAppContext context) throws Exception {
        URL url = RunEuDMLUI.class.getClassLoader().getResource("jetty.properties");
        if(url != null) {
            log.info("Loading jetty.properties from {}...", url);
            Properties jettyProps = new Properties();
            InputStream stream = null;
            stream = url.openStream();
            jettyProps.load(stream);
            stream.close();
            for(String prop : jettyProps.stringPropertyNames()) {
                context.getInitParams().put(prop, jettyProps.getProperty(prop));
            }
        } else {
            // A missing file stops startup here instead of letting the server run with no
            // properties loaded.
            throw new RuntimeException("No jetty.properties on classpath");
        }
    }

}
