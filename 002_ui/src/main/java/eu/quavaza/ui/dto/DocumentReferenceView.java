package eu.quavaza.ui.dto;

/**
 * A document as a user page names it: its id and title.
 */
public class DocumentReferenceView {

	private String id;

	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
