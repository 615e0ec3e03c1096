/*
 * A mutable bean pairing one eid with its identifiers. Both fields stay null until set, and the
 * list is stored exactly as passed in.
 */
package eu.quavaza.service.idmanager;

import java.util.List;

/**
 * One eid with every identifier stored under it.
 */
public class IdentifierSet {

	private Identifier eid;
	private List<Identifier> identifiers;

	public Identifier getEid() {
		return eid;
	}

	public void setEid(Identifier eid) {
		this.eid = eid;
	}

	public List<Identifier> getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(List<Identifier> identifiers) {
		this.identifiers = identifiers;
	}

}
