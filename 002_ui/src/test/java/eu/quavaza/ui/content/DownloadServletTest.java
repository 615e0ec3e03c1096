/*
 * Builds a DownloadServlet by hand, initialises it with a mock config over the test's servlet
 * context, and serves two GET requests through service(). A known record must return exactly the
 * bytes of the sample PDF with type application/pdf, and an unknown record must give status 404.
 * The servlet gets nothing injected, so whatever it needs must be reachable from the
 * ServletContext it is initialised with.
 */
package eu.quavaza.ui.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The download servlet over the web app's root context: the sample record's file
 * (sample/content/doc1.pdf of urn:quavaza:doc:1).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/web")
@ContextConfiguration("file:src/web/WEB-INF/spring/root-*.xml")
public class DownloadServletTest {

    @Autowired
    private ServletContext servletContext;

    @Test
    public void streamsTheFirstFileOfTheRecord() throws Exception {
        DownloadServlet servlet = new DownloadServlet();
        // init must run before service, since the servlet receives its config, and through it the
        // servlet context, only here.
        servlet.init(new MockServletConfig(servletContext));
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/download/urn:quavaza:doc:1");
        // The mock request does not derive servlet path and path info from the URI, so both are
        // set by hand; the record id travels in the path info.
        request.setServletPath("/download");
        request.setPathInfo("/urn:quavaza:doc:1");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);

        // The leading slash resolves the resource from the classpath root, not from this class's
        // package.
        InputStream in = getClass().getResourceAsStream("/sample/content/doc1.pdf");
        try {
            // Comparing whole byte arrays checks that the file is streamed unchanged, not only
            // that something was written.
            assertArrayEquals(IOUtils.toByteArray(in), response.getContentAsByteArray());
        } finally {
            in.close();
        }
        assertEquals("application/pdf", response.getContentType());

        // The same request is reused with only the path info changed, and a new response is made
        // so no bytes from the first call remain.
        request.setPathInfo("/urn:quavaza:doc:999");
        response = new MockHttpServletResponse();
        servlet.service(request, response);
        assertEquals(404, response.getStatus());
    }
}
