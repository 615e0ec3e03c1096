/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

import java.io.InputStream;

/**
 * One content part of an archive object: its type (the part id), size in bytes, MIME type, and
 * its data when it was asked for (null otherwise).
 */
public class ArchiveContentPartFacade {

	private final String type;

	private final long size;

	private final String mime;

	private final InputStream data;

	public ArchiveContentPartFacade(String type, long size, String mime, InputStream data) {
		this.type = type;
		this.size = size;
		this.mime = mime;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public long getSize() {
		return size;
	}

	public String getMime() {
		return mime;
	}

	public InputStream getData() {
		return data;
	}

}
