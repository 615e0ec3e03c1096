/*
 * Sends a block of reference text to a UjfLookup tool and turns its output into publication ids.
 * The text is cut to its first 25 non-blank lines and written as UTF-8 to a temporary file, which
 * is passed to run. Each line of the output becomes one PublicationId, where "None" marks a
 * reference with no match.
 */
package eu.quavaza.ui.refs.lookup;

import eu.quavaza.enhancement.tools.UjfLookup;
import eu.quavaza.service.QuavazaServiceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class RefsLookupPublicationIdResolver{

	protected Logger logger = LoggerFactory
			.getLogger(RefsLookupPublicationIdResolver.class);

	private UjfLookup refsLookUp;

	public List<PublicationId> resolve(String qdata) {

		// On a caught failure the list is returned as far as it was filled, which is empty when
		// the lookup itself fails.
		List<PublicationId> resultList = new ArrayList<PublicationId>(0);

		try {
			File file = File.createTempFile("refs-lookup-enhanced", ".xml");
			try {

				qdata = prepareQuery(qdata, 25);
				
				FileUtils.writeStringToFile(file, qdata, "UTF-8");
				logger.debug("Reference Lookup query:\n{}",qdata);
				
				String lookupOutput = refsLookUp.run(file);
				String[] ids = lookupOutput.split(System.getProperty("line.separator"));
				
				logger.debug("Reference Lookup result:\n{}",(Object) ids);
				
				for (int i = 0; i < ids.length; i++) {
					resultList.add(new PublicationId(ids[i]));
				}

			} catch (InterruptedException e) {
				logger.error("failed resolve", e);
			} catch (QuavazaServiceException e) {
				logger.error("failed resolve", e);
			} finally {
				// The temporary file is deleted whether or not the lookup succeeded; a failing
				// delete is logged by the outer catch.
				FileUtils.forceDelete(file);		
			}
			
		} catch (IOException e) {
			logger.error("failed resolve", e);
		}

		return resultList;
	}
	
	/**
	 * Keeps up to limit non-blank lines in their order. For example, with limit 2 the lines "a",
	 * "", " ", "b", "c" give "a" and "b" joined by the line separator, since the loop stops once
	 * the second line is kept.
	 */
	private String prepareQuery(String query,int limit){
	    String[] lines = query.split(System.getProperty("line.separator"));
	    List<String> resultList = new ArrayList<String>(0);
	    int linesCounter = 0;
	    for (int i = 0; i < lines.length; i++) {
		if(StringUtils.isNotBlank(lines[i])){
		    resultList.add(lines[i]);
		    linesCounter++;
		}
		if(linesCounter >= limit){
		    break;
		}
	    }
	    String[] resultArray = resultList.toArray(new String[0]);
	    return StringUtils.join(resultArray, System.getProperty("line.separator"));
	}

	/**
	 * @param refsLookUp
	 *            the refsLookUp to set
	 */
	@Required
	public void setRefsLookUp(UjfLookup refsLookUp) {
		this.refsLookUp = refsLookUp;
	}

	public static class PublicationId {

		private static final String NONE = "None";
		private String id;

		public PublicationId(String id) {
			this.id = id;
		}

		public PublicationId() {
			this(NONE);
		}

		/**
		 * False for the default "None" id and for a null id, so such entries stand for unmatched
		 * references.
		 */
		public boolean exist() {
			return !notExist();
		}

		private boolean notExist() {
			return (NONE.equals(id) || id == null );
		}

		public String getId() {
			return id;
		}

	}

}
