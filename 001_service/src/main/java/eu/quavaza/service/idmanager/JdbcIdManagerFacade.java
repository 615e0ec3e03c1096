/*
 * Maps groups of external identifiers to document eids, which are stored as rows in the id store.
 * Every query is delegated to IdsDao, and Spring's DataAccessException is turned into
 * QuavazaServiceException. Lookups go from identifiers to eids with getEidsForIdentifiers, then
 * from an eid to its identifiers with getAssociatedIdentifiers; writes insert, repoint or delete
 * rows. An eid is itself a "quavaza-id" Identifier, and mergedInto and getDisambiguations use
 * where its own row sits to tell a merged document from a split one. Lifecycle calls pass through
 * to the database configurator.
 */
package eu.quavaza.service.idmanager;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.persistence.IdsDao;
import eu.quavaza.service.idmanager.utils.IdsOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.dao.DataAccessException;

import pl.edu.sybeto.yadda.bean.IJdbcDbConfigurator;
import pl.edu.sybeto.yadda.bean.Problem;

/**
 * Exposes identifier management over the JDBC store. Database failures surface as
 * QuavazaServiceException rather than Spring's DataAccessException.
 */
public class JdbcIdManagerFacade implements IdManagerFacade {
	
	private IdsDao idsDao;
	/**
	 * Prepares, checks and tears down the database; prepare, isPrepared and destroy forward to it.
	 */
	private IJdbcDbConfigurator dbInitializer;
	
	public IdsDao getIdsDao() {
		return idsDao;
	}
	
	public void setIdsDao(IdsDao idsDao) {
		this.idsDao = idsDao;
	}
	
	public IJdbcDbConfigurator getDbInitializer() {
		return dbInitializer;
	}
	
	public void setDbInitializer(IJdbcDbConfigurator dbInitializer) {
		this.dbInitializer = dbInitializer;
		// The store is initialized as soon as the configurator is injected, so the setter must get
		// a non-null value; prepare runs initialize again.
		this.dbInitializer.initialize();
	}

	@Override
	public IdQueryResult queryId(Collection<Identifier> ids) throws QuavazaServiceException {
		IdQueryResult result = new IdQueryResult();
		
		try {
		
			// Each distinct eid holding any of the ids yields one IdentifierSet with every
			// identifier stored under it, so ids spread over two documents give two sets and no
			// match gives an empty result.
			List<Identifier> eids = idsDao.getEidsForIdentifiers(ids);
			
			for (Identifier id : eids) {
				IdentifierSet idset = new IdentifierSet();
				idset.setEid(id);
				idset.setIdentifiers(idsDao.getAssociatedIdentifiers(id));
				result.getIdentifierSetList().add(idset);
			}
			
		} catch (DataAccessException ex) {
			throw new QuavazaServiceException("Error during executing query.", ex);
		}
		
		return result;
	}

	@Override
	public Identifier requestId(Collection<Identifier> ids) throws QuavazaServiceException {
		try {
			List<Identifier> eids = idsDao.getEidsForIdentifiers(ids);
	
			// No eid yet: a fresh one is created that holds all the ids.
			if (eids.isEmpty()) {
				return idsDao.assignEid(ids);
			} else if (eids.size() == 1) {
				Identifier eid = eids.get(0);

				List<Identifier> idsInDb = idsDao.getAssociatedIdentifiers(eid);

				Collection<Identifier> idsToAdd = IdsOperations.substract(ids, idsInDb);
				idsDao.assignPointedEid(idsToAdd, eid);
				return eid;
			} else {
				// Ids that already span several eids are refused here; mergeIds is the call that
				// joins them.
				throw new QuavazaServiceException("Duplicate eids assigned to given"
						+ "identifiers.");
			}
		} catch (DataAccessException ex) {
			throw new QuavazaServiceException("Error during executing query.", ex);
		}
	}

	@Override
	public void mergeIds(Collection<Identifier> ids, Identifier eid) throws QuavazaServiceException {
		// Only targets in the form produced by getNextEid are accepted.
		if (!eid.getValue().startsWith("urn:quavaza:doc:")) {
			throw new QuavazaServiceException("Bad identifier format.");
		}
		try {
			List<Identifier> eids = idsDao.getEidsForIdentifiers(ids);
			ArrayList<Identifier> idsToAdd = new ArrayList<Identifier>();
			// Collects every row of each matched eid, including that eid's own row, so whole
			// documents move rather than just the given ids; UPDATE only repoints rows and inserts
			// nothing under eid.
			for (Identifier id : eids) {
				idsToAdd.addAll(idsDao.getAssociatedIdentifiers(id));
			}
			idsDao.updateEid(idsToAdd, eid);
		} catch (DataAccessException ex) {
			throw new QuavazaServiceException("Error during executing query.", ex);
		}
	}

	@Override
	public void updateIdentifiers(Identifier eid, Collection<Identifier> ids, Action action)
			throws QuavazaServiceException {
		try {
			if (Action.ADD.equals(action)) {
					// Ids that already have a row anywhere are first repointed to eid; the reread
					// then leaves only ids with no row to insert, so none is stored twice.
					idsDao.updateEid(ids, eid);
					List<Identifier> idsInDb = idsDao.getAssociatedIdentifiers(eid);
					Collection<Identifier> idsDiff = IdsOperations.substract(ids, idsInDb);
					idsDao.assignPointedEid(idsDiff, eid);
			} else if (Action.SUBSTRACT.equals(action)){
					// Rows are removed whichever eid they were under.
					idsDao.deleteIdentifiers(ids);
			} else if (Action.SPLIT.equals(action)) {
					// Moves the given ids to a fresh eid drawn from the sequence; an action
					// matching none of the branches changes nothing.
					Identifier newEid = idsDao.getNextEid();
					idsDao.updateEid(ids, newEid);
			}
		} catch (DataAccessException ex) {
			throw new QuavazaServiceException("Error during executing query.", ex);
		}
	}

	@Override
	public Identifier mergedInto(String id) throws QuavazaServiceException {
		try {
			// A merge moves every row of the document, its own "quavaza-id" identifier too, to the
			// target: nothing is left under the id, and that identifier is stored under the target.
			Identifier self = new Identifier("quavaza-id", id);
			List<Identifier> holders = otherEidsOf(self);
			// If doc:3 was merged into doc:7, its self identifier is stored under doc:7 and doc:3
			// has no rows left, so doc:7 is returned.
			if (!holders.isEmpty() && idsDao.getAssociatedIdentifiers(self).isEmpty()) {
				return holders.get(0);
			}
			return null;
		} catch (DataAccessException ex) {
			throw new QuavazaServiceException("Error during executing query.", ex);
		}
	}

	@Override
	public Collection<Identifier> getDisambiguations(String id) throws QuavazaServiceException {
		try {
			// A SPLIT that moves the document's own "quavaza-id" identifier to the new eid leaves
			// the other identifiers under the id: the id then stands for the new eid too, which is
			// given (not the id itself, whose page this is).
			Identifier self = new Identifier("quavaza-id", id);
			List<Identifier> holders = otherEidsOf(self);
			// Split case: other eids hold the self identifier while rows remain under id, so all
			// those eids are returned; any other state gives an empty list.
			if (!holders.isEmpty() && !idsDao.getAssociatedIdentifiers(self).isEmpty()) {
				return holders;
			}
			return Collections.emptyList();
		} catch (DataAccessException ex) {
			throw new QuavazaServiceException("Error during executing query.", ex);
		}
	}

	/**
	 * The eids, other than the document's own, that its "quavaza-id" identifier is stored under.
	 */
	private List<Identifier> otherEidsOf(Identifier self) {
		List<Identifier> eids = idsDao.getEidsForIdentifiers(Collections.singletonList(self));
		// The id's own row is dropped by Identifier equality, leaving only the eids that took its
		// self identifier over.
		eids.remove(self);
		return eids;
	}

	@Override
	public void prepare() throws Exception {
		dbInitializer.initialize();
	}

	@Override
	public Problem[] isPrepared() {
		return dbInitializer.isPrepared();
	}

	@Override
	public void destroy() throws Exception {
		dbInitializer.destroy();
	}

}
