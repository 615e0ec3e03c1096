/*
 * Writes one content-part file to the HTTP response as an attachment. ContentPartDownloadBean puts
 * the file index, the ContentPartInfo and an open stream into the model under the CONTENT_PART
 * keys; the view takes the file name and size at that index and the part's MIME type, then copies
 * the stream in 4096-byte chunks and closes both streams.
 */
package eu.quavaza.ui.download;

import eu.quavaza.service.storage.ContentPartInfo;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

public class ContentPartDownloadView extends AbstractView {
   
   public static final String DOWNLOAD_DATA = "download-data";
   public static final String MIME_TYPE = "mime-type";
   public static final String SIZE = "size";
   public static final String FILE_NAME = "file-name";
   
   public static final String CONTENT_PART = "content-part";
   public static final String CONTENT_PART_DATA = "data";
   public static final String CONTENT_PART_STREAM = "data-stream";
   public static final String CONTENT_PART_INDEX = "index";
   
   
   private static final int BUFSIZE = 4096;

   private static final Logger log = LoggerFactory.getLogger(ContentPartDownloadView.class);

   /* (non-Javadoc)
    * @see org.springframework.web.servlet.view.AbstractView#renderMergedOutputModel(java.util.Map, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
    */
   @SuppressWarnings({"rawtypes"})
   @Override
   protected void renderMergedOutputModel(Map model, HttpServletRequest request,
         HttpServletResponse response) throws Exception {
      
      // Retrieve input stream
      int index = (Integer)model.get(CONTENT_PART_INDEX);
      ContentPartInfo cp = (ContentPartInfo) model.get(CONTENT_PART);

      String fileName = cp.getTargetFileName()[index];
      response.setContentType(cp.getMime());
      // The header length comes from the stored size of that file, not from the bytes actually
      // copied.
      response.setContentLength((int)cp.getSize()[index]);
      response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
      
      // fill output with bytes
      
      byte[] bbuf = new byte[BUFSIZE];
      DataInputStream in = new DataInputStream((InputStream)model.get(CONTENT_PART_STREAM));
      
      // The outer finally closes the stream handed over by the bean even if getting or writing the
      // response output fails.
      try {
          int length = 0;
          length = in.read(bbuf);
          OutputStream op = response.getOutputStream();
          try {
              // read returns -1 at end of stream; each chunk is written with its actual length,
              // which may be below BUFSIZE.
              while ((length) != -1) {
                  op.write(bbuf, 0, length);
                  length = in.read(bbuf);
              }
          }
          finally {
              op.flush();
              op.close();
          }
      }
      finally {
          in.close();
      }
      
   }


}
