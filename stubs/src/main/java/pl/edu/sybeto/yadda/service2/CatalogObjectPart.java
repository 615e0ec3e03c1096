/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

import java.util.Date;

/**
 * One metadata part of a catalog object: its type (the part id), time stamp and data.
 */
public class CatalogObjectPart<T> {

	private final String type;

	private final Date timestamp;

	private final T data;

	public CatalogObjectPart(String type, Date timestamp, T data) {
		this.type = type;
		this.timestamp = timestamp;
		this.data = data;
	}

	public CatalogObjectPart(String type, T data) {
		this(type, null, data);
	}

	public String getType() {
		return type;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public T getData() {
		return data;
	}

}
