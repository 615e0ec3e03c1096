/*
 * Serializable holder for one note and, through its responses list, a tree of replies in which
 * each reply is another Note of the same shape; setters fill it and the page reads it back through
 * the getters.
 */
package eu.quavaza.ui.annotation.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A note on a document or a response to a note, as the document page shows it: its text (none
 * once withdrawn), author, date, whether the current user may remove it, and its responses.
 */
public class Note implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String type;

	private String title;

	private String content;

	private String format;

	private String ownerId;

	private String ownerName;

	/**
	 * The Date is stored and returned as given, not copied, so changing it after setting or
	 * getting it changes this note's date.
	 */
	private Date created;

	/**
	 * Kept apart from content: setting withdrawn does not clear the text, and setting the text
	 * does not clear withdrawn.
	 */
	private boolean withdrawn;

	private boolean removable;

	/**
	 * Never reassigned and has no setter, so it is never null; responses are added to the list
	 * that getResponses returns.
	 */
	private List<Note> responses = new ArrayList<Note>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public boolean isWithdrawn() {
		return withdrawn;
	}

	public void setWithdrawn(boolean withdrawn) {
		this.withdrawn = withdrawn;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public List<Note> getResponses() {
		return responses;
	}
}
