/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

import java.util.Date;

/**
 * Identity, status, time stamp and tags of a catalog object, without its parts.
 */
public class CatalogObjectMeta {

	private YaddaObjectID id;

	private YaddaObjectMeta.STATUS status = YaddaObjectMeta.STATUS.ACTIVE;

	private Date timestamp;

	private String[] tags;

	public YaddaObjectID getId() {
		return id;
	}

	public void setId(YaddaObjectID id) {
		this.id = id;
	}

	public YaddaObjectMeta.STATUS getStatus() {
		return status;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

}
