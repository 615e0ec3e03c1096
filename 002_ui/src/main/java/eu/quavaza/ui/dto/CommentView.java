package eu.quavaza.ui.dto;

/**
 * A comment as a user page shows it: its text (none once withdrawn), its date and its document.
 */
public class CommentView {

	private String text;

	private boolean withdrawn;

	private String date;

	private DocumentReferenceView document;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isWithdrawn() {
		return withdrawn;
	}

	public void setWithdrawn(boolean withdrawn) {
		this.withdrawn = withdrawn;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public DocumentReferenceView getDocument() {
		return document;
	}

	public void setDocument(DocumentReferenceView document) {
		this.document = document;
	}
}
