package eu.quavaza.service.annotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's list of documents as read from the store (its documents are annotations whose second
 * target is the list).
 */
public class PersonalList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String uri;
	private String name;
	private String description;
	private String owner;
	private String visibility;
	private final List<String> sharedWith = new ArrayList<String>();

	public PersonalList(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	void setDescription(String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	void setOwner(String owner) {
		this.owner = owner;
	}

	/** A visibility URI, e.g. http://quavaza.eu/visibility/PUBLIC. */
	public String getVisibility() {
		return visibility;
	}

	void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	/** The users the list is shared with. */
	public List<String> getSharedWith() {
		return sharedWith;
	}
}
