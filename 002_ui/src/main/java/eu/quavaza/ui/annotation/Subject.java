package eu.quavaza.ui.annotation;

import java.io.Serializable;

/**
 * A subject a user added to a document: its label and URI (e.g. an MSC code), the title given with
 * it and who added it.
 */
public class Subject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String label;

	private String uri;

	private String title;

	private String ownerId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}
