/*
 * Serves the REST API. diffId derives every form of a document id from its trailing number.
 * readPublicNLM fetches the NLM from the storage. readPublicDC transforms that NLM to Dublin Core
 * with the stylesheet compiled once in the constructor. identifyOnIds passes one identifier to the
 * identifier manager. The storage and identifier manager must be set before use, and handledIds is
 * an empty list until set.
 */
package eu.quavaza.service.rest;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.common.rest.MetadataExporterException;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.IdQueryResult;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.RemoteQuavazaStorage;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * RestFacade over the storage (metadata) and the identifier manager (identifiers). The Dublin Core
 * is made from the NLM by nlm-to-dc.xsl.
 */
public class RestFacadeImpl implements RestFacade {

	private static final String DOC_PREFIX = "urn:quavaza:doc:";

	private static final String[] NLM_PART_IDS = { "src/quavaza/metadata/nlm", "enhanced/metadata/nlm" };

	/** The document number ends each form of the id, before the format of a REST URL. */
	private static final String NUMBER_REGEX = "([0-9]+)(\\?format=.*)?$";

	/**
	 * A compiled Templates can be shared across threads, but each transform creates its own
	 * Transformer, which cannot be shared.
	 */
	private final Templates nlmToDc;

	private RemoteQuavazaStorage storage;

	private IdManagerFacade idManagerFacade;

	private List<String> handledIds = Collections.emptyList();

	public RestFacadeImpl() {
		try {
			nlmToDc = XmlUtils.saxonTransformerFactory().newTemplates(
					new StreamSource(RestFacadeImpl.class.getResourceAsStream("/nlm-to-dc.xsl")));
		} catch (TransformerException e) {
			// If the stylesheet cannot be compiled, construction fails, so no instance exists
			// without a transformer.
			throw new IllegalStateException("cannot read nlm-to-dc.xsl", e);
		}
	}

	public List<IdDTO> diffId(IdDTO id, String baseUrl, String restApiUrl) throws WrongIdFormatException {
		// find accepts the digits that end the id or that come before "?format=". For example,
		// "urn:quavaza:doc:45?format=oai_dc" gives "45", while "doc45x" fails.
		Matcher m = Pattern.compile(NUMBER_REGEX).matcher(id.getId());
		if (!m.find()) {
			throw new WrongIdFormatException(NUMBER_REGEX, id.getId());
		}
		String number = m.group(1);
		// The parts are joined as given, with no separators added. For example, baseUrl "B/",
		// restApiUrl "api/" and number 45 give "B/api/urn:quavaza:doc:45?format=".
		String restUrl = baseUrl + restApiUrl + DOC_PREFIX + number + "?format=";
		return Arrays.asList(
				new IdDTO(DOC_PREFIX + number, IdDTO.IdType.QUAVAZA_FULL_ID),
				new IdDTO(number, IdDTO.IdType.QUAVAZA_SHORT_ID),
				new IdDTO(baseUrl + "doc/" + number, IdDTO.IdType.QUAVAZA_URL),
				new IdDTO(restUrl + "oai_dc", IdDTO.IdType.QUAVAZA_REST_DC),
				new IdDTO(restUrl + "quavaza-nlm", IdDTO.IdType.QUAVAZA_REST_NLM));
	}

	public String readPublicNLM(String id) throws QuavazaServiceException {
		ItemRecord record = storage.fetchRecord(id, NLM_PART_IDS);
		// A missing record is reported with the cause ItemNotFound.
		if (record == null) {
			throw new QuavazaServiceException("no document " + id, new MetadataExporterException("ItemNotFound"));
		}
		// A record without NLM is reported with PartNotFound.
		if (record.getCurrentNLM() == null) {
			throw new QuavazaServiceException("no NLM of " + id, new MetadataExporterException("PartNotFound"));
		}
		return record.getCurrentNLM();
	}

	public String readPublicDC(String id) throws QuavazaServiceException {
		String nlm = readPublicNLM(id);
		StringWriter dc = new StringWriter();
		try {
			nlmToDc.newTransformer().transform(new StreamSource(new StringReader(nlm)), new StreamResult(dc));
		} catch (TransformerException e) {
			// A transform failure becomes a checked service exception that names the document.
			throw new QuavazaServiceException("cannot make the Dublin Core of " + id, e);
		}
		return dc.toString();
	}

	public List<String> getHandledIds() {
		return handledIds;
	}

	public IdQueryResult identifyOnIds(Identifier id) {
		try {
			return idManagerFacade.queryId(Collections.singletonList(id));
		} catch (QuavazaServiceException e) {
			// The interface declares no checked exception, so failures of the manager are rethrown
			// unchecked.
			throw new IllegalStateException("cannot query the identifier manager", e);
		}
	}

	public void setStorage(RemoteQuavazaStorage storage) {
		this.storage = storage;
	}

	public void setIdManagerFacade(IdManagerFacade idManagerFacade) {
		this.idManagerFacade = idManagerFacade;
	}

	public void setHandledIds(List<String> handledIds) {
		this.handledIds = handledIds;
	}
}
