/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service3;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * An archive object and its content parts; an object holds at most one part of each id.
 */
public class ArchiveObjectFacade {

	private YaddaObjectID id;

	private String type;

	private YaddaObjectID parentId;

	private String parentRelationName;

	private final List<ArchiveContentPartFacade> parts = new ArrayList<ArchiveContentPartFacade>();

	public YaddaObjectID getId() {
		return id;
	}

	public void setId(YaddaObjectID id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParentId(YaddaObjectID parentId) {
		this.parentId = parentId;
	}

	public void setParentRelationName(String parentRelationName) {
		this.parentRelationName = parentRelationName;
	}

	/**
	 * Adds a part whose data the stream gives (its size is known once stored, -1 till then),
	 * replacing a part of the same id.
	 */
	public void addPart(String partId, String mime, InputStream data) {
		addPart(new ArchiveContentPartFacade(partId, -1, mime, data));
	}

	public void addPart(ArchiveContentPartFacade part) {
		for (Iterator<ArchiveContentPartFacade> it = parts.iterator(); it.hasNext();) {
			if (it.next().getType().equals(part.getType())) {
				it.remove();
			}
		}
		parts.add(part);
	}

	public List<ArchiveContentPartFacade> getParts() {
		return parts;
	}

}
