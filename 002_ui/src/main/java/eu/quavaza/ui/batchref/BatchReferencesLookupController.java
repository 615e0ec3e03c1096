/*
 * Handles GET /batchref by writing the requestedXML parameter to a temporary UTF-8 file, passing
 * that file to the injected lookup tool, and putting the returned text into the model of the
 * batchref view. The lookup must be set through setLookUp before any request arrives. IOException
 * and InterruptedException are logged with the request XML and rethrown as
 * QuavazaServiceException, while any other exception propagates as the method declares.
 */
package eu.quavaza.ui.batchref;

import eu.quavaza.enhancement.tools.UjfLookup;
import eu.quavaza.service.QuavazaServiceException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

@Controller
public class BatchReferencesLookupController extends ParameterizableViewController {
	protected static final Logger logger = LoggerFactory.getLogger(BatchReferencesLookupController.class);
	
	/**
	 * Model keys and the view name read by the batchref view: the lookup result under
	 * referencesIds and the echoed request under requestedXML.
	 */
	public static final String MODEL_BATCH_REF_IDS = "referencesIds";
	public static final String MODEL_REQUESTED_XML = "requestedXML";
	public static final String BATCH_REF_VIEW = "/batchref.tiles";
	
	//References lookup Service
	private UjfLookup lookUp;

	public void setLookUp(UjfLookup lookUp) {
		this.lookUp = lookUp;
	}

	public UjfLookup getLookUp() {
		return lookUp;
	}
	
    @RequestMapping(value = "/batchref", method = RequestMethod.GET)
	protected ModelAndView handleRequest(
	        @RequestParam(required = false) String requestedXML)
			throws Exception {
	    try{
	        // createTempFile picks a unique name, so concurrent requests never write to the same
	        // file.
	        File file = File.createTempFile("ujf-lookup-enhanced", ".xml");
	        FileUtils.writeStringToFile(file, requestedXML, "UTF-8");
	        String result;
	        // The temporary file is deleted whether the lookup succeeds or fails. forceDelete
	        // throws IOException if it cannot delete the file, which lands in the catch below.
	        try {
	            // run must be able to throw InterruptedException, since nothing else in this try
	            // block can, which is why that catch compiles.
	            result = lookUp.run(file);
	        } finally {
	            FileUtils.forceDelete(file);
	        }
	        logger.debug("RESULT: " + result);
            Map<String, String> model = new HashMap<String, String>();
            model.put(MODEL_BATCH_REF_IDS, result);
            // The request XML is echoed back only when the parameter was present.
            if (requestedXML != null) {
                model.put(MODEL_REQUESTED_XML, requestedXML);
            }
            return new ModelAndView(BATCH_REF_VIEW, model);
	        
	    } catch (IOException e){
	        logger.error("IOException during looking up for references for: " + requestedXML);
	        throw new QuavazaServiceException();
	    } catch (InterruptedException e) {
            logger.error("Internal error during looking up for references for: " + requestedXML);
            throw new QuavazaServiceException();
        }

		
	}
	
}
