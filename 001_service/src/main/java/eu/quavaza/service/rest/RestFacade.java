package eu.quavaza.service.rest;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdQueryResult;
import eu.quavaza.service.idmanager.Identifier;

import java.util.List;

/**
 * What the REST API reads: the forms of a document's id, its metadata as NLM or Dublin Core, the
 * id types handled and the documents of an identifier.
 */
public interface RestFacade {

	/**
	 * One form of a document's id.
	 */
	class IdDTO {

		public enum IdType {
			QUAVAZA_FULL_ID, QUAVAZA_SHORT_ID, QUAVAZA_URL, QUAVAZA_REST_DC, QUAVAZA_REST_NLM
		}

		private String id;
		private IdType type;

		public IdDTO() {
		}

		public IdDTO(String id, IdType type) {
			this.id = id;
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public IdType getType() {
			return type;
		}
	}

	/**
	 * Every form of the document's id: full id, short id, page URL, REST URLs of the Dublin Core
	 * and of the NLM, the URLs under baseUrl (and restApiUrl).
	 */
	List<IdDTO> diffId(IdDTO id, String baseUrl, String restApiUrl) throws WrongIdFormatException;

	/**
	 * The document's NLM as stored; the cause of the failure is a MetadataExporterException
	 * "ItemNotFound" or "PartNotFound" when there is none.
	 */
	String readPublicNLM(String id) throws QuavazaServiceException;

	/**
	 * The document's metadata as Dublin Core (oai_dc), made from its NLM; fails as readPublicNLM.
	 */
	String readPublicDC(String id) throws QuavazaServiceException;

	/**
	 * The identifier types handled.
	 */
	List<String> getHandledIds();

	/**
	 * The documents (eids with all their identifiers) the identifier belongs to.
	 */
	IdQueryResult identifyOnIds(Identifier id);
}
