package eu.quavaza.service.idmanager;

import eu.quavaza.service.QuavazaServiceException;

import java.util.Collection;

import pl.edu.sybeto.yadda.bean.Problem;

/**
 * The identifier manager: links identifiers (type and value) to eids "urn:quavaza:doc:N", which
 * are themselves identifiers of type "quavaza-id".
 */
public interface IdManagerFacade {

	/** One identifier set per eid matching any of the ids. */
	IdQueryResult queryId(Collection<Identifier> ids) throws QuavazaServiceException;

	/** The eid of the ids: a new one when none matches; refused when several match. */
	Identifier requestId(Collection<Identifier> ids) throws QuavazaServiceException;

	/** Moves every identifier of the eids matching the ids to eid. */
	void mergeIds(Collection<Identifier> ids, Identifier eid) throws QuavazaServiceException;

	void updateIdentifiers(Identifier eid, Collection<Identifier> ids, Action action) throws QuavazaServiceException;

	/** The eid the document id was merged into, or null when it was not. */
	Identifier mergedInto(String id) throws QuavazaServiceException;

	/** The other eids the document id now stands for after a split, or an empty collection. */
	Collection<Identifier> getDisambiguations(String id) throws QuavazaServiceException;

	void prepare() throws Exception;

	Problem[] isPrepared();

	void destroy() throws Exception;

}
