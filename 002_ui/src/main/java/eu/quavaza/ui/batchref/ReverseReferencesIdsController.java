package eu.quavaza.ui.batchref;

import info.aduna.collections.ArrayMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;
import org.xml.sax.SAXException;

/**
 * Controller for /reverseref. It reads each quavaza-id from the request XML and finds the documents
 * that reference it. It returns the same XML with a referencing-ids list added beside every id.
 */
@Controller
public class ReverseReferencesIdsController extends ParameterizableViewController {

    protected static final Logger logger = LoggerFactory.getLogger(ReverseReferencesIdsController.class);
    /**
     * SAXReader keeps parse state, so each request thread gets its own reader. That reader is
     * configured once, on its first use.
     */
    private static ThreadLocal<SAXReader> saxReader = new ThreadLocal<SAXReader>() {
        protected SAXReader initialValue() {
            SAXReader reader = new SAXReader();
            // request XML is untrusted: do not resolve external entities or DTDs
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (SAXException e) {
                // If a feature cannot be set, creating the reader fails outright instead of
                // falling back to the parser defaults.
                throw new IllegalStateException(e);
            }
            return reader;
        };
    };

    public static final String MODEL_REVERSE_REF_IDS = "reverseReferencesIds";
    public static final String MODEL_REQUESTED_XML = "requestedXML";
    public static final String REVERESE_REF_VIEW = "/reverseref.tiles";
    
    @Autowired
    ReverseReferencesSearcher refsSearcher;

	public void setRefsSearcher(ReverseReferencesSearcher refsSearcher){
		this.refsSearcher = refsSearcher;
	}

	public ReverseReferencesSearcher getRefsSearcher() {	
        return refsSearcher;
    }

	
    private static final String XPATH_BATCH_IDS = "//ids-batch";
    private static final String XPATH_ITEM_ID = "//ids-batch/id-item";
    private static final String XPATH_QUAVAZA_ID = "//ids-batch/id-item/quavaza-id";
    private static final String REF_LIST_TAG = "referencing-ids";
    private static final String REF_QUAVAZA_ID_TAG = "quavaza-id";
    
    @RequestMapping(value = "/reverseref", method = RequestMethod.GET)
    protected ModelAndView handleMyRequest(
            @RequestParam(required = false) String requestedXML)
            throws Exception {

        Map<String, String> model = new HashMap<String, String>();
        // With no XML, the view is rendered with an empty model.
        if (requestedXML != null) {
            model.put(MODEL_REQUESTED_XML, requestedXML);
            List<String> requestedIds;
            try {
                requestedIds = parseId(requestedXML);
            } catch (DocumentException e) {
                logger.debug("incorrect input data: " + requestedXML);
                return new ModelAndView(REVERESE_REF_VIEW, model);
            }

            ArrayMap map = new ArrayMap();
            for (String requestedId : requestedIds) {
                String requestedIdWithPrefix = requestedId;
                // The search query uses the full prefixed id, while the map key stays the id as
                // written. insertResponse matches keys against element text, so the key must stay
                // unprefixed. For example, "12345" is queried as "urn:quavaza:doc:12345" but stored
                // under "12345".
                if (!requestedId.startsWith("urn:quavaza:doc:")) {
                    requestedIdWithPrefix = "urn:quavaza:doc:" + requestedId;
                }
                // call reverse references
                List<String> reverseReferences = new ArrayList();
                List<ReverseReferencesSearcher.ReverseReferencesResult> results = refsSearcher
                        .searchReverseReferences(requestedIdWithPrefix);
                for (ReverseReferencesSearcher.ReverseReferencesResult reverseReferencesResult : results) {
                    reverseReferences.add(reverseReferencesResult.getId());
                }
                map.put(requestedId, reverseReferences);
            }
            // The raw map is sound here because every value put into it above is a List of String
            // ids.
            String resultXml = insertResponse(requestedXML, map);
            model.put(MODEL_REVERSE_REF_IDS, resultXml);
            logger.debug("XML with reverse references: " + resultXml
                    + " for docId: " + requestedIds);

            return new ModelAndView(REVERESE_REF_VIEW, model);
        }  else{
            return new ModelAndView(REVERESE_REF_VIEW, model);
        }
        

    }

	 /**
	  * Returns the text of every quavaza-id inside ids-batch/id-item. The list is empty when no such
	  * element exists.
	  */
	 private static List<String> parseId(String xmlWithId) throws DocumentException, JaxenException{
	        List<String> ids = new ArrayList<String>();
	        org.dom4j.Document doc = saxReader.get().read(new StringReader(xmlWithId));
	        XPath idXPath = new Dom4jXPath(XPATH_QUAVAZA_ID); 
	        List<DefaultElement> idNodes = idXPath.selectNodes(doc);
	        for(DefaultElement idNode : idNodes){
	            ids.add(idNode.getText());
	        }
	        return ids;
	    }
	    
	 /**
	  * Parses the original XML again and appends a referencing-ids element to the parent of each
	  * quavaza-id whose text is a map key. An id whose search found nothing still gets an empty
	  * referencing-ids element.
	  */
	 private static String insertResponse(String xmlWithId, Map<String, List<String>> reverseReferencesMap) 
	                throws DocumentException, JaxenException {
	            org.dom4j.Document doc = saxReader.get().read(new StringReader(xmlWithId));
	            XPath idXPath = new Dom4jXPath(XPATH_QUAVAZA_ID); 
	            List<DefaultElement> idNodes = idXPath.selectNodes(doc);
	            for(DefaultElement idNode : idNodes){
	                String id = idNode.getText();
	                for(String key : reverseReferencesMap.keySet()){
	                    if (key.equals(id)){
	                        List<String> idsList = reverseReferencesMap.get(key);
	                        Element parent = idNode.getParent();
	                        List<Element> content = parent.content();
	                        DefaultElement listElement = new DefaultElement(REF_LIST_TAG);
	                        // The newline text nodes put each referencing quavaza-id on its own line
	                        // in the serialized output.
	                        listElement.addText("\n");
	                        for(String quavazaId : idsList){
	                            DefaultElement quavazaIdElement = new DefaultElement(REF_QUAVAZA_ID_TAG);
	                            quavazaIdElement.addText(quavazaId);
	                            listElement.add(quavazaIdElement);
	                            listElement.addText("\n");
	                        }
	                        listElement.asXML().endsWith("\n");
	                        content.add(listElement);
	                        
	                    }
	                }
	            }
	            return doc.asXML();      
	            
	        }
    
	
	
}
