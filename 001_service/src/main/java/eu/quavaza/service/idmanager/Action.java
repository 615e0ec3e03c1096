package eu.quavaza.service.idmanager;

/**
 * What updateIdentifiers does with the given identifiers.
 */
public enum Action {
	/** Puts the identifiers under the eid, moving those stored elsewhere. */
	ADD,
	/** Removes the identifiers from the store. */
	SUBSTRACT,
	/** Moves the identifiers to a new eid. */
	SPLIT
}
