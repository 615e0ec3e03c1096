/*
 * Spring MVC controller that answers REST calls about portal documents: converting between id
 * forms, exporting metadata, listing handled id types, matching references, reverse references,
 * similar documents and batch id lookup. Each endpoint gets a bound request model, loops over its
 * items in order, hands each to an injected collaborator (RestFacade, ReverseReferencesSearcher,
 * UjfLookup or ISimilarityService) and builds a response model with one entry per input item. The
 * injected Properties supply the host and REST API prefixes used to validate ids and passed on to
 * RestFacade, plus per-type descriptions for handledIds. The batchref endpoint goes through XML:
 * it marshals the request, writes it to a temporary file, runs the lookup on that file, renames
 * the root element and unmarshals the text. batchIds gathers results in an inner builder and
 * converts them only when build() is called.
 */
package eu.quavaza.ui.rest;

import eu.quavaza.common.rest.MetadataExporterException;
import eu.quavaza.enhancement.tools.UjfLookup;
import eu.quavaza.restModel.AllPointersRequest;
import eu.quavaza.restModel.AllPointersResponse;
import eu.quavaza.restModel.BatchIdsRequest;
import eu.quavaza.restModel.BatchIdsResponse;
import eu.quavaza.restModel.HandledIdsResponse;
import eu.quavaza.restModel.IdsBatchRequest;
import eu.quavaza.restModel.IdsBatchResponse;
import eu.quavaza.restModel.RefBatchRequest;
import eu.quavaza.restModel.RefBatchResponse;
import eu.quavaza.restModel.ReferencingIdsRequest;
import eu.quavaza.restModel.ReferencingIdsResponse;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdQueryResult;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.idmanager.IdentifierSet;
import eu.quavaza.service.rest.RestFacade;
import eu.quavaza.service.rest.WrongIdFormatException;
import eu.quavaza.ui.batchref.ReverseReferencesSearcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.yadda.service2.PagedListResponseWithCount;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.similarity.ISimilarityService;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityRequest;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityResult;

@Controller
@RequestMapping(value = "/")
public class WSController {
	private static final Logger logger = LoggerFactory
			.getLogger(WSController.class);

	/**
	 * Format names accepted by the format parameter of exposeMetadata; they are also the type
	 * labels of REST URL entries in allPointers and follow "?format=" in the REST URL patterns.
	 */
	public static final String METADATA_NLM = "quavaza-nlm";
	public static final String METADATA_DC = "oai_dc";

	// Used for "handledIds" method. 
	private static final String PROPERTY_TYPE_SUFFIX = ".type.description";
	/**
	 * Key of the portal base URL; the URL and REST URL patterns start with it, and it is passed to
	 * restFacade.diffId.
	 */
	private static final String PROPERTY_HOST_KEY = "webservice.host";
	/**
	 * Key of the REST API path; in REST URL patterns it comes right after the host value.
	 */
	private static final String PROPERTY_REST_API_KEY = "webservice.restapi.url";
		
	/**
	 * Besides the two URL keys, holds optional "<type>.type.description" entries read by
	 * exposeHandledIds.
	 */
	@Autowired
	@Qualifier("WSControllerConfiguration")
	Properties configuration;

	@Autowired
	private ReverseReferencesSearcher referencesSearcher;
	
	@Autowired
	private RestFacade restFacade; 
	
	@Autowired
	@Qualifier("ui-lookup-references")
	private UjfLookup lookup;

	@Autowired
	private Jaxb2Marshaller marshaller;
	
	@Autowired
	private ISimilarityService similarityService;

	/**
	 * Finds ids of different type based on the given id
	 * 
	 * @param body
	 * @return
	 */
	@RequestMapping(value = "/allPointers", method = { RequestMethod.GET,
			RequestMethod.POST })
	public @ResponseBody
	AllPointersResponse findDifferentTypeOfIds(
			@RequestBody AllPointersRequest body) {

		logger.debug("testing if method 'differentTypeOfIds' is calling");
		logger.debug("...size of desc-batch = {}", body.getDescBatch()
				.getDescItem().size());

		// Read once per request; every item's pattern and every diffId call use these same two
		// values.
		String baseQuavazaUrl = configuration.getProperty(PROPERTY_HOST_KEY);
		String apiRestUrl = configuration.getProperty(PROPERTY_REST_API_KEY);
		
		// Gets exactly one item per request item, in request order, including items that fail
		// validation.
		AllPointersResponse response = new AllPointersResponse();
		response.setDescBatch(new AllPointersResponse.DescBatch());
		
		// for each descItem from request
		for (AllPointersRequest.DescBatch.DescItem descItem : body
				.getDescBatch().getDescItem()) {

			// generate Id for the requested descItem
			RestFacade.IdDTO queryDto = new RestFacade.IdDTO();
			// Only the first non-null field is used, in this order: full id, short id, URL, DC
			// REST URL, NLM REST URL. An item with both quavazaId and quavazaShortId is checked
			// only as a full id. A REST URL of any other type leaves regex empty and queryDto
			// default-constructed.
			String regex = "";
			if (descItem.getQuavazaId() != null) {
				// "urn:quavaza:doc:123" matches and captures "123"; "urn:quavaza:doc:12a" does
				// not.
				regex = "^urn:quavaza:doc:([0-9]+)$";
				queryDto = new RestFacade.IdDTO(descItem.getQuavazaId(), RestFacade.IdDTO.IdType.QUAVAZA_FULL_ID);
			} else if (descItem.getQuavazaShortId() != null) {
				// Digits only: "123" matches, "doc123" does not.
				regex = "^([0-9]+)$";
				queryDto = new RestFacade.IdDTO(descItem.getQuavazaShortId(), RestFacade.IdDTO.IdType.QUAVAZA_SHORT_ID);
			} else if (descItem.getQuavazaUrl() != null) {				
				// With host "H/", the URL "H/doc/123" matches.
				regex = "^" + baseQuavazaUrl + "doc/([0-9]+)$";
				queryDto = new RestFacade.IdDTO(descItem.getQuavazaUrl(), RestFacade.IdDTO.IdType.QUAVAZA_URL);
			} else if (descItem.getQuavazaRestUrl() != null && METADATA_DC.equals(descItem.getQuavazaRestUrl().getType())) {
				// Pattern.quote is needed because "?" is a regex metacharacter. With host "H/" and
				// API path "A/", this accepts "H/A/urn:quavaza:doc:123?format=oai_dc". The host and
				// API values are inserted without quoting.
				regex = "^" + baseQuavazaUrl + apiRestUrl + "urn:quavaza:doc:" + "([0-9]+)" + Pattern.quote("?format=" + METADATA_DC);
				queryDto = new RestFacade.IdDTO(descItem.getQuavazaRestUrl().getValue(), RestFacade.IdDTO.IdType.QUAVAZA_REST_DC);
			} else if (descItem.getQuavazaRestUrl() != null && METADATA_NLM.equals(descItem.getQuavazaRestUrl().getType())) {
				regex = "^" + baseQuavazaUrl + apiRestUrl + "urn:quavaza:doc:" + "([0-9]+)" + Pattern.quote("?format=" + METADATA_NLM);
				queryDto = new RestFacade.IdDTO(descItem.getQuavazaRestUrl().getValue(), RestFacade.IdDTO.IdType.QUAVAZA_REST_NLM);
			} 
						
			// generate response for given item
			AllPointersResponse.DescBatch.DescItem item = new AllPointersResponse.DescBatch.DescItem();
			
			try {
				// check the format of given id and validate it with regex				
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(String.valueOf(queryDto.getId()));
				// The pattern is anchored with ^ and $, so find() succeeds only when the whole id
				// matches. An item with no id of a known type has no pattern and fails alone.
				if (regex.isEmpty() || !m.find()) {
					// Caught just below, so a bad id marks only its own item and the loop goes on
					// to the next one.
					throw new WrongIdFormatException(regex, queryDto.getId()); 
				}
				
				// get other ids based on given descItem
				List<RestFacade.IdDTO> dtos = restFacade.diffId(queryDto, baseQuavazaUrl, apiRestUrl);
				
				// process found ids for response
				setItemResponse(item, dtos);
						
			} catch (WrongIdFormatException e) {
				
				// On a format error the item shows only the id as sent, in the slot for its type,
				// along with the error text. For an unrecognised item this is the
				// default-constructed IdDTO.
				setItemResponse(item, Arrays.asList(queryDto));
				item.setError("Wrong format for given id type. Expected regex format: " + e.getExpectedRegex());
			}
			
			
			// Added in both the success and error cases, which keeps response positions aligned
			// with the request.
			response.getDescBatch().getDescItem().add(item);

		}

		return response;
	}
	
	/**
	 * Based on found ids set fields of response item 
	 * 
	 * @param item
	 * @param dtos
	 */
	
	private void setItemResponse(AllPointersResponse.DescBatch.DescItem item, List<RestFacade.IdDTO> dtos) {
	
		// Each dto is placed by its type. Full id, short id and URL are single fields, so a later
		// dto of the same type overwrites an earlier one; REST URLs are added to a list. Dtos of
		// any other type are ignored.
		for (RestFacade.IdDTO idDTO : dtos) {			

			if(RestFacade.IdDTO.IdType.QUAVAZA_FULL_ID.equals(idDTO.getType())) {
				item.setQuavazaId(idDTO.getId());
			} else if (RestFacade.IdDTO.IdType.QUAVAZA_SHORT_ID.equals(idDTO.getType())) {
				item.setQuavazaShortId(idDTO.getId());
			} else if (RestFacade.IdDTO.IdType.QUAVAZA_URL.equals(idDTO.getType())) {
				item.setQuavazaUrl(idDTO.getId());
			} else if (RestFacade.IdDTO.IdType.QUAVAZA_REST_DC.equals(idDTO.getType()) || RestFacade.IdDTO.IdType.QUAVAZA_REST_NLM.equals(idDTO.getType())) {				
					
				// A new entry is made for each DC or NLM dto, so one item can carry both REST
				// URLs.
				AllPointersResponse.DescBatch.DescItem.QuavazaRestUrl restUrl = new AllPointersResponse.DescBatch.DescItem.QuavazaRestUrl();

				restUrl.setValue(idDTO.getId());
				
				if (RestFacade.IdDTO.IdType.QUAVAZA_REST_DC.equals(idDTO.getType())) {
					restUrl.setType(METADATA_DC);
				} else {
					restUrl.setType(METADATA_NLM);
				}
				
				item.getQuavazaRestUrl().add(restUrl);
				}				


		} // end of for each
	}
	
	
	/**
	 * Expose requested id in requested format (returned as value of format param) in
	 * the response
	 * 
	 * @param id
	 *            QuavaZa identifier of the document
	 * @param dataType
	 *            the format requested by the client
	 * @return metadata of the document in the given format if the format is
	 *         supported by the QuavaZa portal. It can be nlm or dc.
	 */
	@RequestMapping(value = {"/{id}"}, method = {RequestMethod.GET,
			RequestMethod.POST})
	public @ResponseBody
	Source exposeMetadata(@PathVariable String id,
			@RequestParam(value = "format") String dataType) {

		logger.debug("requested id = {}, dataType = {}", id, dataType);

		// Holds the document text from restFacade. Every path that does not set it ends in a
		// RestException.
		String result = "";
		
		try {
			// The format must equal "quavaza-nlm" or "oai_dc" exactly. Any other value gets "Unknown
			// format".
			if (WSController.METADATA_NLM.equals(dataType)) {
				result = restFacade.readPublicNLM(id);
			} else if (WSController.METADATA_DC.equals(dataType)) {
				result = restFacade.readPublicDC(id);
			} else {
				throw new RestException("Unknown format");
			}
		} catch (QuavazaServiceException ex) {		
			// Only a MetadataExporterException cause is inspected, and its message is compared
			// with the exact strings "ItemNotFound" and "PartNotFound".
			if (ex.getCause() instanceof MetadataExporterException) {		
				String message = ex.getCause().getMessage();
				if ("ItemNotFound".equals(message)) {
					throw new RestException("The requested document not found");
				} else if ("PartNotFound".equals(message)) {
					throw new RestException("The requested document has not been yet processes. Try again later.");
				} 
			}
			
			// Reached for any other QuavazaServiceException, including an exporter cause with a
			// message not listed above.
			throw new RestException("Undefined error.");
		} 
	
		 
		// The text is wrapped as a Source so the XML goes back in the response body.
		return new StreamSource(new StringReader(result));
	}

	/**
	 * Handled Ids for this QuavaZa portal
	 */
	@RequestMapping(value = "/handledIds", method = { RequestMethod.GET,
			RequestMethod.POST })
	public @ResponseBody
	HandledIdsResponse exposeHandledIds() {

		HandledIdsResponse result = new HandledIdsResponse();
		
		// get list of handled ids from properties
		List<String> handledIdsList = restFacade.getHandledIds();
		
		// A type with no "<type>.type.description" key is left out entirely. A key with an empty
		// value lists the type without a description. For example "doi.type.description=" gives a
		// doi entry with no description.
		for (String type : handledIdsList) {
			HandledIdsResponse.Id id = new HandledIdsResponse.Id();
			id.setType(type);
			
			// get description of the type from conf file if exists
			String description = configuration.getProperty(type + PROPERTY_TYPE_SUFFIX);
			if(description == null) {
				continue;
			}
			
			if (!"".equals(description)) {
				id.setDescription(description);
			}
			
			result.getId().add(id);
		}
		
		

		return result;

	}

	@RequestMapping(value = "/batchref", method = { RequestMethod.GET,
			RequestMethod.POST })
	public @ResponseBody
	RefBatchResponse matchIdsToReferences(@RequestBody RefBatchRequest request)
			throws IOException, JAXBException, QuavazaServiceException, InterruptedException {
		// Turns the bound request back into XML in memory, because the lookup reads XML from a
		// file.
		StreamResult req = new StreamResult(new ByteArrayOutputStream());
		marshaller.marshal(request, req);

		// Decoded as UTF-8, the same charset used to write the temporary file.
		String requestedXML = ((ByteArrayOutputStream) req.getOutputStream()).toString("UTF-8");
		logger.debug("requested xml = {}", requestedXML);
		File file = File.createTempFile("ujf-lookup-enhanced", ".xml");				
		FileUtils.writeStringToFile(file, requestedXML, "UTF-8");
				
		String result;
		try {
			result = lookup.run(file);
		} finally {
			// In finally, so the temporary file is deleted even when lookup.run throws.
			FileUtils.forceDelete(file);
		}
		logger.debug("RESULT: " + result);
		// Renames every occurrence of the request element name so the marshaller maps the root to
		// RefBatchResponse. replaceAll takes a regex, but this name has no metacharacters.
		result = result.replaceAll("ref-batch-request", "ref-batch-response");
		// Checked after the rename, which leaves an empty string empty.
		if("".equals(result)) {
			throw new RestException("Result from ujflookup is empty.");
		}
		
		// The cast relies on the renamed root mapping to RefBatchResponse.
		RefBatchResponse response = (RefBatchResponse) marshaller
				.unmarshal(new StreamSource(new StringReader(result)));

		logger.debug("response = {}", response);
		return response;
	}

	
	
	/**
	 * Finds the ids of documents referencing each of the requested ids.
	 * 
	 * @param request
	 * @return
	 * @throws ServiceException
	 */
	@RequestMapping(value = "/reverseref", method = { RequestMethod.GET,
			RequestMethod.POST })
	public @ResponseBody
	ReferencingIdsResponse findReferencingIds(
			@RequestBody ReferencingIdsRequest request) throws ServiceException {

		logger.debug("taking new request for referencing ids");

		ReferencingIdsResponse response = new ReferencingIdsResponse();
		ReferencingIdsResponse.IdsBatch idsBatch = new ReferencingIdsResponse.IdsBatch();
		response.setIdsBatch(idsBatch);
		logger.debug("size of batch = {}", request.getIdsBatch().getIdItem().size());
		
		for (ReferencingIdsRequest.IdsBatch.IdItem item : request.getIdsBatch().getIdItem()) {
			String requestedIdWithPrefix = item.getQuavazaId();
			// Ids may arrive with or without the "urn:quavaza:doc:" prefix, and the searcher is
			// always given the prefixed form. For example, "123" is searched as
			// "urn:quavaza:doc:123".
			if (!requestedIdWithPrefix.startsWith("urn:quavaza:doc:")) {
				requestedIdWithPrefix = "urn:quavaza:doc:" + requestedIdWithPrefix;
			}
			// Keeps the searcher's result ids in the order they were returned.
			List<String> reverseReferences = new ArrayList<String>();					
			List<ReverseReferencesSearcher.ReverseReferencesResult> results = referencesSearcher.searchReverseReferences(requestedIdWithPrefix);
			for (ReverseReferencesSearcher.ReverseReferencesResult reverseReferencesResult : results) {
				reverseReferences.add(reverseReferencesResult.getId());								
			}
			
			
			ReferencingIdsResponse.IdsBatch.IdItem.ReferencingIds ids = new ReferencingIdsResponse.IdsBatch.IdItem.ReferencingIds();			
			for (String reverseReference : reverseReferences) {
				ids.getQuavazaId().add(reverseReference);
			}
			
			ReferencingIdsResponse.IdsBatch.IdItem ritem = new ReferencingIdsResponse.IdsBatch.IdItem();
			// Echoes the id as sent, not the prefixed form: a request for "123" gets back "123".
			ritem.setQuavazaId(item.getQuavazaId());
			ritem.setReferencingIds(ids);
		
			idsBatch.getIdItem().add(ritem);
		}

		return response;
	}

	@RequestMapping(value = "/similar", method = { RequestMethod.GET,
			RequestMethod.POST })
	public @ResponseBody
	IdsBatchResponse findSimilarIds(@RequestBody IdsBatchRequest request) {
		IdsBatchResponse response = new IdsBatchResponse();

		for (IdsBatchRequest.IdItem item : request.getIdItem()) {

			IdsBatchResponse.IdItem ritem = new IdsBatchResponse.IdItem();
			// Added before the search, so each requested id appears in the response even when it
			// has no similar documents.
			response.getIdItem().add(ritem);

			String itemId = item.getQuavazaId();
			ritem.setQuavazaId(item.getQuavazaId());
			
			SimilarityRequest sr = new SimilarityRequest(itemId, true);
			PagedListResponseWithCount<SimilarityResult> results = similarityService.findSimilar(sr);
			// Always set, so a null page or a page with only one result gives an empty
			// SimilarItems element.
			ritem.setSimilarItems(new IdsBatchResponse.IdItem.SimilarItems());
			if (results.getPage() != null) {
				Iterator<SimilarityResult> it = results.getPage().iterator();
				if (it.hasNext()) {
					it.next(); // skip first item from the result - it is the same document, but with similarity exactly = 1
				}
				// The remaining results keep the service's order, each with its id and score.
				while (it.hasNext()) {
					SimilarityResult simResult = it.next();
					IdsBatchResponse.IdItem.SimilarItems.SimilarItem simItem = new IdsBatchResponse.IdItem.SimilarItems.SimilarItem();
					simItem.setQuavazaId(simResult.getId());
					simItem.setScore(simResult.getScore());
					ritem.getSimilarItems().getSimilarItem().add(simItem);
				}
			}
				
		}
		return response;
	}
	
	
	
	
	/**
	 * Stores one holder per requested id, in the order addMatches is called. build() turns them
	 * into a BatchIdsResponse with the same order. Being an inner class, it needs a WSController
	 * instance.
	 */
	class BatchIdsResponseBuilder {
		List<IdQueryResultHolder> idQueryResults = new ArrayList<IdQueryResultHolder>();
		
		public BatchIdsResponseBuilder addMatches(String requestIdType, String requestIdValue, IdQueryResult idQueryResult) {
			idQueryResults.add(new IdQueryResultHolder(requestIdType, requestIdValue, idQueryResult));
			return this;
		}
		
		public BatchIdsResponse build() {
			BatchIdsResponse response = new BatchIdsResponse();
			
			for (IdQueryResultHolder resultHolder : idQueryResults) {
				
				BatchIdsResponse.Ids responseIds = new BatchIdsResponse.Ids();
				BatchIdsResponse.Ids.Id requestId = new BatchIdsResponse.Ids.Id();
				requestId.setType(resultHolder.getRequestIdType());
				requestId.setValue(resultHolder.getRequestIdValue());
				responseIds.setId(requestId);
				
				List<IdentifierSet> identifierSets = resultHolder.getIdQueryResult().getIdentifierSetList();
				// The count of identifier sets, written as text: two sets give "2", and no sets
				// give "0" and no Match elements.
				responseIds.setMatches(Integer.toString(identifierSets.size()));
				
				for (IdentifierSet idsSet : identifierSets) {
					BatchIdsResponse.Ids.Match match = new BatchIdsResponse.Ids.Match();
					
					// Each match lists the set's eid once, then all its identifiers. A set with
					// eid E and identifiers A and B gives [E, A, B]. A set with no identifiers
					// gives an empty match with no eid.
					boolean isFirst = true;
					for (Identifier id : idsSet.getIdentifiers()) {
						
						if (isFirst) {
							BatchIdsResponse.Ids.Match.Id eid = new BatchIdsResponse.Ids.Match.Id();
							eid.setType(idsSet.getEid().getType());
							eid.setValue(idsSet.getEid().getValue());
							match.getId().add(eid);
							isFirst = false;
						}
						
						BatchIdsResponse.Ids.Match.Id matchId = new BatchIdsResponse.Ids.Match.Id();
						matchId.setType(id.getType());
						matchId.setValue(id.getValue());
						match.getId().add(matchId);
					}
					responseIds.getMatch().add(match);
				}
				response.getIds().add(responseIds);
			}
			
			return response;
		}
		
		/**
		 * Ties the requested type and value to their query result, so the response can echo the
		 * request id next to its matches.
		 */
		class IdQueryResultHolder {
			String requestIdType;
			String requestIdValue;
			IdQueryResult idQueryResult;
			public IdQueryResultHolder(String requestIdType,
					String requestIdValue, IdQueryResult idQueryResult) {
				this.requestIdType = requestIdType;
				this.requestIdValue = requestIdValue;
				this.idQueryResult = idQueryResult;
			}
			public String getRequestIdType() {
				return requestIdType;
			}
			public void setRequestIdType(String requestIdType) {
				this.requestIdType = requestIdType;
			}
			public String getRequestIdValue() {
				return requestIdValue;
			}
			public void setRequestIdValue(String requestIdValue) {
				this.requestIdValue = requestIdValue;
			}
			public IdQueryResult getIdQueryResult() {
				return idQueryResult;
			}
			public void setIdQueryResult(IdQueryResult idQueryResult) {
				this.idQueryResult = idQueryResult;
			}
			
		}
		
	}
	
	
	 @RequestMapping(value = "/batchIds", method = { RequestMethod.GET,
	 RequestMethod.POST })
	 public @ResponseBody BatchIdsResponse batchIds(@RequestBody BatchIdsRequest request) {

		 // A new builder for each call, so results never carry over from one request to the next.
		 BatchIdsResponseBuilder builder = new BatchIdsResponseBuilder();
		 
		 for (BatchIdsRequest.Id id : request.getId()) {
			 // One identifyOnIds call per requested id; each result is stored under the type and
			 // value exactly as requested.
			 IdQueryResult res = restFacade.identifyOnIds(new Identifier(id.getType(), id.getValue()));
			 builder.addMatches(id.getType(), id.getValue(), res);
		 }
		 return builder.build();
	 }

}
