package eu.quavaza.ui.annotation.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;

/**
 * A user's list of documents: its URI, name, description, visibility (a visibility URI), owner,
 * documents, the logins that may change it (its sharers: the owner) and the users it is shared
 * with (id and e-mail).
 */
public class CollectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String description;

	private String visibility;

	private String ownerId;

	private String ownerName;

	private final List<ObjectInfo> items = new ArrayList<ObjectInfo>();

	private final List<String> sharers = new ArrayList<String>();

	private final Map<String, String> sharedWith = new LinkedHashMap<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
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

	public List<ObjectInfo> getItems() {
		return items;
	}

	public List<String> getSharers() {
		return sharers;
	}

	public Map<String, String> getSharedWith() {
		return sharedWith;
	}
}
