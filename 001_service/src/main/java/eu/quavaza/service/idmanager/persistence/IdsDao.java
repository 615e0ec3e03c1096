/*
 * Persistence contract for the links between identifiers and the eids that group them: lookups in
 * both directions, creating a new eid, and inserting, repointing or deleting identifier rows.
 */
package eu.quavaza.service.idmanager.persistence;

import eu.quavaza.service.idmanager.Identifier;

import java.util.Collection;
import java.util.List;

public interface IdsDao {
	
	public List<Identifier> getAssociatedIdentifiers(Identifier eid);
	public List<Identifier> getEidsForIdentifiers(Collection<Identifier> id);
	public Identifier getEid(Identifier id);
	public Identifier assignEid(Collection<Identifier> id);
	public void assignPointedEid(Collection<Identifier> id, Identifier eid);
	public void updateEid(Collection<Identifier> id, Identifier eid);
	public Identifier getNextEid();
	public void deleteIdentifiers(Collection<Identifier> id);
	
}
