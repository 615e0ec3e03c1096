/*
 * Sends a stored file to the client as an attachment. doGet, which doPost reuses, takes the
 * repository bean from the Spring context and uses the request path info as the file id.
 * doDownload reads the file's metadata and then its content, sets the length, type and disposition
 * headers, and copies the bytes to the response in 4096-byte chunks. If anything fails, the error
 * is logged and a 404 is sent when the response is not yet committed.
 */
package eu.quavaza.ui.content;

import eu.quavaza.ui.BeanConstants;
import eu.quavaza.ui.dao.QuavazaRepository;
import eu.quavaza.ui.dao.model.ContentFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.ui.content.SpringContextAwareServlet;

public class DownloadServlet extends SpringContextAwareServlet {

    private static final long serialVersionUID = 6700944604816818405L;

    protected static final Logger log = LoggerFactory.getLogger(DownloadServlet.class);

    /**
     * Size of the copy buffer, so at most this many bytes are read and written per loop step.
     */
    private static final int BUFSIZE = 4096;

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        // The bean is looked up again on each request rather than held in a field.
        QuavazaRepository repo = (QuavazaRepository) getBean(BeanConstants.QUAVAZA_REPOSITORY, QuavazaRepository.class);

        String fileName = req.getPathInfo();
        doDownload(req, res, repo, fileName);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    private void doDownload(HttpServletRequest req, HttpServletResponse resp, QuavazaRepository repo, String fileId) throws IOException, ServletException {

        // Path info arrives with a leading slash, which the repository id does not carry. Without
        // path info no file is named.
        if (fileId != null && fileId.startsWith("/")) {
            fileId = fileId.substring(1);
        }

        // Always null here, so both repository reads are given a null part id.
        String partId = null;

        try {
            ContentFile data = repo.readPartMetadata(fileId, partId);
            // When the metadata carries no MIME type, the generic binary type is used.
            String contentType = (data.getMime() != null) ? data.getMime() : "application/octet-stream";
            long size = data.getSize();

            byte[] bbuf = new byte[BUFSIZE];
            InputStream in = new DataInputStream(repo.readPartContent(fileId, partId));
            try {
                // The first chunk is read before any header is set. If reading fails at the start,
                // the response is still uncommitted and the catch blocks can send a 404.
                int length = in.read(bbuf);

                // Content-Length is set only when the metadata gives a positive size; otherwise
                // the container decides how the body length is sent.
                if (size > 0) {
                    resp.setContentLength(new Long(data.getSize()).intValue());
                }
                resp.setContentType(contentType);
                // The file id is passed through headerFileName so that it cannot break out of the
                // quoted filename value.
                resp.setHeader("Content-Disposition", "attachement; filename=\"" + headerFileName(fileId) + "\"");

                OutputStream op = resp.getOutputStream();
                try {
                    // Only length bytes of each chunk are written, because the last read usually
                    // fills the buffer only partly.
                    while ((length != -1)) {
                        op.write(bbuf, 0, length);
                        length = in.read(bbuf);
                    }
                } finally {
                    // The output is flushed and closed even when the copy loop throws.
                    op.flush();
                    op.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            log.warn("doGet() cannot read following file: " + fileId);
            // Once part of the body has been sent, the response is committed and sendError cannot
            // be used, so the client receives a cut-off body.
            if (!resp.isCommitted()) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (Exception e) {
            log.warn("doGet() user not allowed to download a file! path: " + fileId, e);
            if (!resp.isCommitted()) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }

    }

    /**
     * Removes control characters below 0x20 and DEL, and puts a backslash before each quote and
     * backslash. For example, a"b\c becomes a\"b\\c, and a newline inside the name is dropped.
     */
    private static String headerFileName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f) {
                continue;
            }
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

}
