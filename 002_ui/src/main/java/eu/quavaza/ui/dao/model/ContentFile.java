/*
 * Holds descriptive data about a file (part identifier, size, MIME type and target file name),
 * each readable and writable through accessors.
 */
package eu.quavaza.ui.dao.model;

import java.util.Date;

public class ContentFile {

	String fullPartId;
	long size;
	String mime;
	String targetFileName;
	
	public ContentFile(String eID, String fullPartId, long size, String mime, String targetFileName, Date timestamp) {
		this.size = size;
		this.mime = mime;
		this.targetFileName = targetFileName;
		this.fullPartId = fullPartId;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTargetFileName() {
		return targetFileName;
	}

	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}

	/**
	 * The type accessors read and write fullPartId, so getType returns the part identifier given
	 * to the constructor.
	 */
	public String getType() {
		return fullPartId;
	}

	public void setType(String type) {
		this.fullPartId = type;
	}
}
