package eu.quavaza.ui.annotation.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The notes on a document, oldest first, each with its responses; the count takes in the
 * responses.
 */
public class NotesList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Note> notes = new ArrayList<Note>();

	private int count;

	public List<Note> getNotes() {
		return notes;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
