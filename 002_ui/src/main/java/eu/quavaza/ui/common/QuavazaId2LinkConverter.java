package eu.quavaza.ui.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuavazaId2LinkConverter {
	
	Logger log = LoggerFactory.getLogger(QuavazaId2LinkConverter.class);
	
	/**
	 * Link prefix, prepended to the number part of the id.
	 */
	private String linkPrefix;
	
	public void setLinkPrefix(String linkPrefix) {
		this.linkPrefix = linkPrefix;
	}

	/**
	 * Converts id like urn:quavaza:doc:11111 to linkPrefix+11111.
	 */
	public String convert(String id) throws Exception{
        StringBuilder sb = new StringBuilder();
        // An unset prefix is appended as the text "null".
        sb.append(linkPrefix);
        sb.append(getNumber(id));
        return sb.toString();
	}

	/**
	 * Get number from QUAVAZA Id.
	 * @return String Number part of QUAVAZA Id.
	 * @throws Exception If the id cannot be processed.
	 */
	private String getNumber(String id) throws Exception{
		String number = null;
		try {
			// With no colon, lastIndexOf gives -1 and the whole id is kept. urn:quavaza:doc:11111
			// gives "11111".
			int lastIndexOf = id.lastIndexOf(":");
			number = id.substring(lastIndexOf + 1);
		} catch (Exception e) {
			log.error("Id "+id+" should have the following format: urn:quavaza:doc:11111");
			throw e;
		}
		return number;
	}
}
