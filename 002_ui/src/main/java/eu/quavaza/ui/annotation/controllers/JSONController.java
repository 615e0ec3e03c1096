/*
 * Serves read-only JSON under /api for annotations, personal lists and item comments, and JSONP
 * variants that wrap the same objects in a callback call so a script element on another site can
 * load them. List and notes requests first check that the target exists (and, for lists, is
 * public); if not, they return an object holding only a localized errorMessage. Otherwise one of
 * the two convertAndFilter overloads builds a nested object with __type tags, paging fields
 * (start, limit, nextPage, next and previous URLs) and a translate block of labels in the
 * requested language. Comments and lists come from annotationService and annotationFacade, item
 * metadata from infoService. All localized text reads messageSource, which Spring sets through
 * setMessageSource before requests arrive.
 */
package eu.quavaza.ui.annotation.controllers;

import eu.quavaza.common.IdentifierTypeShortener;
import eu.quavaza.service.annotation.AnnotationServiceException;
import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.service.annotation.IAnnotationService;
import eu.quavaza.service.annotation.QueryDTO;
import eu.quavaza.service.browse.HierarchyLevel;
import eu.quavaza.ui.annotation.AnnotationDescriptor;
import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.AnnotationJsonQuery;
import eu.quavaza.ui.annotation.impl.CollectionDTO;
import eu.quavaza.ui.details.YContributorsRepoPartBuilder;
import eu.quavaza.ui.functions.Functions;
import eu.quavaza.ui.security.UserListsController;
import eu.quavaza.ui.user.UserPublicPageController;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.InfoEntry;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.yadda.common.pagination.PaginationResult;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Controller for returning JSON responses.
 */
@Controller
@RequestMapping("/api")
public class JSONController implements MessageSourceAware {

	/** message source */
	private MessageSource messageSource;

	/**
	 * Source of annotations and personal lists; each call here passes its own visibility filter,
	 * so only public data is requested.
	 */
	@Autowired
	protected IAnnotationService annotationService;

	@Autowired
	protected AnnotationFacade annotationFacade;
	
    @Autowired
    UserPublicPageController userPublicPageController;
	
	/**
	 * Used twice per notes request: once with no fields to test that the item exists, then with
	 * all fields to read its name, authors and ancestors.
	 */
	@Autowired
	@Qualifier("ui-repository-advancedInfoService")
	protected InfoService infoService;

	public static final Logger logger = LoggerFactory.getLogger(JSONController.class);

	/**
	 * Page size of the probe query in getNotesForItemFromService; only whether anything exists
	 * after the current page matters, so one result is enough.
	 */
	public static final int ONLY_ONE_AS_A_CHECK_IF_ARE_ANY_LATER_COMMENTS = 1;

	/**
	 * Key of the single field in every error object built by buildErrorMessage.
	 */
	public static final String ERROR_MESSAGE = "errorMessage";

	/**
	 * Appending "PUBLIC" to this prefix gives the visibility value passed to the list queries.
	 */
	private static final String COLLECTION_VISIBILITY_PREFIX = "http://quavaza.eu/visibility/";


	/**
	 * Returns a fixed query object, which shows that the JSON mapping of this controller answers.
	 */
	@RequestMapping(value = "/widgets/test", method = RequestMethod.GET)
	@ResponseBody
	public AnnotationJsonQuery getMethods() {
		logger.debug("jsonController.getMethods");

		return new AnnotationJsonQuery("method", "param");
	}

	// region TESTS

	@RequestMapping(value = "/test-get-annotations", method = RequestMethod.GET)
	@ResponseBody
	public PaginationResult<? extends IAnnotation> getAnnotations()
			throws Exception {
		// Test endpoints: they call the service with fixed identifiers and return its result
		// unchanged.
		return annotationService.getAnnotationsByCreator("urn:user:1000");
	}

	@RequestMapping(value = "/test-add-annotation", method = RequestMethod.GET)
	@ResponseBody
	public String addAnnotation() throws Exception {
		return annotationService.addAnnotation("urn:user:1000", "urn:doc:1000",
				"urn:doc:1000", "http://quavaza.eu/annotations/comment",
				"annotation body", "plain/txt", "en_EN", "urn:created",
				"urn:created");
	}

	@RequestMapping(value = "/test-get-list", method = RequestMethod.GET)
	@ResponseBody
	public List<String> getPersonalList() throws Exception {
		return annotationService.getPersonalLists(null,
				COLLECTION_VISIBILITY_PREFIX + "PUBLIC",
				"urn:namespace:user:a08186203b18df96013b1901f4d60001", null)
				.getResults();
	}

	// region ANNOTATIONS

	/**
	 * Returns the annotation with the given {@param uri}, if it is public.
	 *
	 * The query e.g. [base url]/get-annotationByURI?uri=ANNOTATION_ID
	 * ANNOTATION_ID can be for example: urn:namespace:quavaza:anno:2
	 *
	 * @return annotation, or null when it is not public
	 */
	@RequestMapping(value = "/get-annotationByURI", 
			method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public IAnnotation getAnnotation(
            @RequestParam("uri") String uri,
            HttpServletResponse response) throws Exception {
	    
		logger.debug("annotation URI = {}", uri);
		// The visibility is compared with the exact string "public"; any other value, including a
		// different case, gives null instead of the annotation.
		IAnnotation annotation = annotationService.getAnnotation(uri);
	
		if (annotation.getVisibility().equals("public")) {
			return annotation;
		}
		return null;
	}

	/**
	 * Returns annotations for given {@param sparql} query statement.
	 *
	 * The query e.g. [base url]/get-annotations?sparql=SPARQL_QUERY
	 * Example of {@param sparql}:
	 * {PREFIXES} SELECT ?a WHERE {?a po:hasTarget ?b . FILTER (?b = <urn:namespace:people:file:26.PDF>) } ORDER BY ?a LIMIT 3 ?OFFSET=3
	 *
	 * @return Object (annotations List or exception)
	 */
	@RequestMapping(value = "/get-annotations", method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public Object getAnnotationsBySparql(
			@RequestParam("sparql") String sparql, HttpServletResponse response) {
		logger.debug("sparql query = {}", sparql);
		PaginationResult<? extends IAnnotation> annotations = null;
		try {
			// Only annotations with visibility "public" are requested, whatever the SPARQL text
			// asks for.
			annotations = annotationService.getAnnotationsSPARQL(sparql, new String[]{"public"});
		} catch (AnnotationServiceException e) {
			// The exception object itself becomes the response body, so a caller gets either a
			// list of annotations or the serialized exception.
			return e;
		}
		return annotations.getResults();
	}
	// endregion

	// region LISTS
	@RequestMapping(value = "/get-lists", method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public Object getPersonalListBySparql(
			@RequestParam("sparql") String sparql, HttpServletResponse response) {
		logger.debug("sparql query = {}", sparql);
		PaginationResult<String> lists = null;
		try {
			// Same pattern as the annotation query: public lists only, and a service failure
			// returns the exception as the body.
			lists = annotationService.getPersonalListsSPARQL(sparql, new String[] {COLLECTION_VISIBILITY_PREFIX + "PUBLIC"});
		} catch (AnnotationServiceException e) {
			return e;
		}
		return lists.getResults();
	}

	/**
	 * Gets lists for one user.
	 * @param user ID of user
	 */
	@RequestMapping(value = "/get-lists-of", method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public Object getPersonalListOf(@RequestParam("user") String user, HttpServletResponse response) {
		PaginationResult<String> lists = null;
		try {
			// Returns the public lists owned by the given user, or the exception object on service
			// failure.
			lists = annotationService.getPersonalListsForUser(user, new String[] {COLLECTION_VISIBILITY_PREFIX + "PUBLIC"});
		} catch (AnnotationServiceException e) {
			return e;
		}
		return lists.getResults();
	}

	@RequestMapping(value = "/list/{listId}.json", method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public JSONObject getPersonalListContent(
	        @PathVariable String listId,
	        @RequestParam int limit,
            @RequestParam int start, @RequestParam String lang)
            throws Exception {
	    
        // The short list id from the path is turned into the full list URI, which the visibility
        // lookup needs.
        String uri = UserListsController.getListUri(listId);
        String visibility = annotationService.getPersonalListVisibility(uri);
        // A null visibility means no list has this URI.
        if(visibility == null) {
            return getNotExistingListMessage(listId, lang);
        }
        // A substring test, so any visibility value containing "PUBLIC" counts as public.
        if(!visibility.contains("PUBLIC")) {
            return getNotPublicListMessage(listId, lang);
        }
        // convertAndFilter rebuilds the URI from listId and loads the whole collection again.
        return convertAndFilter(listId, limit, start, lang);
	}
	
	/**
	 * The same JSON as JavaScript, callback(json), so that a script element of any site loads it (JSONP).
	 */
	@RequestMapping(value = "/list/{listId}.json", params = "callback", method = RequestMethod.GET)
	public void getPersonalListContentScript(@PathVariable String listId, @RequestParam int limit,
			@RequestParam int start, @RequestParam String lang, @RequestParam String callback,
			HttpServletResponse response) throws Exception {
		// Spring picks this mapping over the plain one when a callback parameter is present. It
		// reuses getPersonalListContent, so error objects are wrapped too.
		writeScript(response, callback, getPersonalListContent(listId, limit, start, lang));
	}

	private void writeScript(HttpServletResponse response, String callback, JSONObject json) throws IOException {
		response.setContentType("application/javascript;charset=UTF-8");
		// The JSON text is placed inside a call: with callback=handleResponse the body is
		// handleResponse({...});.
		response.getWriter().print(callback + "(" + json + ");");
	}

	private JSONObject getNotExistingListMessage(String listId, String lang) {
        // listId fills the first placeholder of the message; lang, for example "pl", becomes the
        // locale.
        return buildErrorMessage(messageSource.getMessage("widget.label.error.listnotexist", new Object[] {listId}, new Locale(lang)));
	}
	
	private JSONObject getNotPublicListMessage(String listId, String lang) {
        return buildErrorMessage(messageSource.getMessage("widget.label.error.listnotpublic", new Object[] {listId}, new Locale(lang)));
	}
	
	protected JSONObject convertAndFilter(String listId, int limit, int start, String lang) {

        String uri = UserListsController.getListUri(listId);
        // The collection holds all of its items; paging is done here, not by the facade.
        CollectionDTO collection = annotationFacade.getCollectionInfo(uri);

        JSONObject convertedCollection = new JSONObject();
        convertedCollection.put("__type", "list");
        // getListId turns the stored full id back into the short id used in URLs.
        convertedCollection.put("id", UserListsController.getListId(collection.getId()));
        convertedCollection.put("href", "http://quavaza.org/");
        convertedCollection.put("name", collection.getName());

        JSONObject collectionOwner = new JSONObject();
        collectionOwner.put("__type", "user");
        collectionOwner.put("id", collection.getOwnerId());
        // The owner URL is relative, built from the owner id with its URN beginning cut off.
        collectionOwner.put("url", "user/" + IdentifierTypeShortener.cutUrnBeginning(collection.getOwnerId()));
        collectionOwner.put("name", collection.getOwnerName());
        convertedCollection.put("owner", collectionOwner);

        JSONObject items = new JSONObject();
        items.put("__type", "resultset");
        // total is the full item count, not the size of the returned page.
        int total = collection.getItems().size();
        items.put("total", total);

        JSONArray itemList = new JSONArray();
        List<ObjectInfo> allItems = collection.getItems();
        // A start before the first item counts from the first; one after the last gives no items.
        int from = Math.min(Math.max(start, 0), total);
        // The end index is capped at total and never falls below from. Example with 10 items:
        // start 8, limit 5 gives from 8 and end 10, so two items; start -3, limit 5 gives from 0
        // and end 2; start 12 gives from 10 and end 10, so no items.
        List<ObjectInfo> pageItems = allItems.subList(from, Math.max(from, Math.min(total, start + limit)));
        
        for (ObjectInfo item : pageItems) {
            // Every item is expected to be an ElementInfo; any other ObjectInfo makes this cast
            // throw.
            ElementInfo betterItem = (ElementInfo) item;
            JSONObject convertedItem = new JSONObject();
            // Only the MB_BOOK level is tagged "book"; every other level is tagged "article".
            if (betterItem.getLevelId().equals(HierarchyLevel.MB_BOOK.getName())) {
                convertedItem.put("__type", "book");
            } else {
                convertedItem.put("__type", "article");
            }
            convertedItem.put("id", betterItem.getExtId());
            convertedItem.put("url", "doc/" + IdentifierTypeShortener.cutUrnBeginning(betterItem.getExtId()));
            convertedItem.put("name", betterItem.getName());
            convertedItem.put("authors", getAuthors(betterItem));
            JSONObject parent = new JSONObject();
            // The ancestor path is walked in order, and the first journal, mbook or book ancestor
            // fills the parent and stops the loop. If none matches, parent stays an empty object.
            for (InfoEntry ancestor : betterItem.getAncestorPath()) {
                if (YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL.equals(ancestor.getLevel())) {
                    parent.put("__type", "journal");
                    parent.put("name", ancestor.getName());
                    break;
                } else if (HierarchyLevel.MB_MBOOK.getName().equals(ancestor.getLevel())) {
                    parent.put("__type", "mbook");
                    parent.put("name", ancestor.getName());
                break;
                } else if (HierarchyLevel.MBA_BOOK.getName().equals(ancestor.getLevel())) {
                    parent.put("__type", "book");
                    parent.put("name", ancestor.getName());
                break;
                }
            }
            convertedItem.put("parent", parent);
            itemList.add(convertedItem);
        }

        // Example: 10 items, start 5, limit 5 gives 10 > 10, false, so there is no next page.
        boolean nextPage = collection.getItems().size() > start + limit;
        convertedCollection.put("nextPage", nextPage);
        convertedCollection.put("start", start);
        convertedCollection.put("limit", limit);

        String nextPageUrl = "";
        if (nextPage) {
            // Paging links are relative and always name handleResponse as the callback, whatever
            // callback the request used.
            nextPageUrl = "api/list/" + listId + ".json?callback=handleResponse&limit=" + limit + "&start="
                    + (start + limit) + "&lang=" + lang;
        }
        convertedCollection.put("next", nextPageUrl);

        String previousPageUrl = "";
        if (start > 0) {
            // The previous start is clamped at 0: start 3 with limit 5 links to start 0. At start
            // 0 there is no previous link.
            previousPageUrl = "api/list/" + listId + ".json?callback=handleResponse&limit=" + limit + "&start="
                    + Math.max(start - limit, 0) + "&lang=" + lang;
        }
        convertedCollection.put("previous", previousPageUrl);

        items.put("items", itemList);
        convertedCollection.put("items", items);
        
        // Localized widget labels, resolved for the requested language, travel in the same
        // response.
        JSONObject translateObject = new JSONObject();
        
        JSONObject pagination = new JSONObject();
        pagination.put("previous", messageSource.getMessage("widget.label.pagination.previous", null, new Locale(lang)));
        pagination.put("next", messageSource.getMessage("widget.label.pagination.next", null, new Locale(lang)));
        pagination.put("page", messageSource.getMessage("widget.label.pagination.page", null, new Locale(lang)));
        translateObject.put("pagination", pagination);

        translateObject.put("noarticles", messageSource.getMessage("widget.label.noarticles", null, new Locale(lang)));

        convertedCollection.put("translate", translateObject);

        
        return convertedCollection;
    }

    // endregion

    // region NOTES

	/**
     * Returns a page of public comments for the item with the given id.
     * 
     * The query e.g. [base url]/notes/ITEM_ID.json?limit=LIMIT&start=START&lang=LANG
     * 
     * @return notes in the widget response format, or an error message when the item doesn't exist
     */
    @RequestMapping(value = "/notes/{itemId}.json", method = RequestMethod.GET)
    @ResponseBody
    public JSONObject getFirstNotesForItem(@PathVariable String itemId, @RequestParam int limit, @RequestParam int start, @RequestParam String lang) throws AnnotationServiceException {
            // Plain JSON variant; the JSONP mapping below calls the same method.
            return getNotesForItemFromService(itemId, limit, start, lang);
    }

	/**
	 * The same JSON as JavaScript, callback(json), so that a script element of any site loads it (JSONP).
	 */
	@RequestMapping(value = "/notes/{itemId}.json", params = "callback", method = RequestMethod.GET)
	public void getFirstNotesForItemScript(@PathVariable String itemId, @RequestParam int limit, @RequestParam int start,
			@RequestParam String lang, @RequestParam String callback, HttpServletResponse response) throws Exception {
		writeScript(response, callback, getNotesForItemFromService(itemId, limit, start, lang));
	}

	protected JSONObject getNotesForItemFromService(String itemId, int limit,
			int start, String lang) throws AnnotationServiceException {
		logger.debug("itemId = {}", itemId);
		logger.debug("limit = {}", limit);
		logger.debug("start = {}", start);

		// A missing item yields an error object instead of an empty result.
		if(!itemWithGivenIdExists(itemId)) {
		    return getNotExistingItemMessage(itemId, lang);
		};

		// Newest comments first; both queries use the same sort, so the probe continues the same
		// order.
		String dateDescAsSortKey = "DESC(?date)";
		QueryDTO queryDTO = new QueryDTO(limit, start, dateDescAsSortKey);
		PaginationResult<? extends IAnnotation> comments;

		// Only the target item and the comment type are given as filters here.
		comments = annotationService.getAnnotations(null, itemId, null,
				AnnotationDescriptor.resolve(AnnotationDescriptor.TYPE.COMMENT), null, null, null,
				null, null, queryDTO);

		// Probe for a next page: one result at offset start + limit. For example start 0 and limit
		// 10 looks at offset 10.
		QueryDTO queryForNextPage = new QueryDTO(
				ONLY_ONE_AS_A_CHECK_IF_ARE_ANY_LATER_COMMENTS, start + limit,
				dateDescAsSortKey);

		PaginationResult<? extends IAnnotation> laterComments;
		laterComments = annotationService.getAnnotations(null, itemId, null,
				AnnotationDescriptor.resolve(AnnotationDescriptor.TYPE.COMMENT), null, null, null,
				null, null, queryForNextPage);

		// A next page exists when the probe reports a total count above zero.
		boolean nextPage = laterComments.getTotalCount() > 0;

		return convertAndFilter(comments, itemId, limit, start, nextPage, lang);
	}

	private JSONObject getNotExistingItemMessage(String itemId, String lang) {

		return buildErrorMessage(messageSource.getMessage("widget.label.error.docnotexist", new Object[] {itemId}, new Locale(lang)));
	}

    private JSONObject buildErrorMessage(String messageText) {
        JSONObject message = new JSONObject();
		message.put(ERROR_MESSAGE, messageText);
		return message;
    }

	/**
	 * A lookup with no fields is enough to test existence. A null result means the item is
	 * missing.
	 */
	private boolean itemWithGivenIdExists(String itemId) {

	    ObjectInfo item;
        try {
            item = infoService.extractInfo(itemId, ElementInfoFieldData.NO_FIELDS, null);
            if (item != null) {
                return true;
            }
        } catch (ServiceException ex) {
            // On a service failure the item is treated as existing, so the notes request goes on
            // and the metadata step below may be skipped.
            logger.warn("Error while item id checking.", ex);
            return true;
        }
		return false;
	}

	protected JSONObject convertAndFilter(
	        PaginationResult<? extends IAnnotation> notes,
			String itemId, int limit, int start, boolean nextPage, String lang) {

		JSONObject jsonpResponseForNotesRequest = new JSONObject();
		jsonpResponseForNotesRequest.put("__type", "resultset");

	    // The item id, with its URN beginning cut off, must parse as an int, otherwise
	    // NumberFormatException is thrown. The number forms the article URLs.
	    int requestedArticleId = Integer.parseInt(IdentifierTypeShortener.cutUrnBeginning(itemId));
        jsonpResponseForNotesRequest.put("url", "doc/" + requestedArticleId + "#notes");
        
        JSONObject requestedNotesArticle = new JSONObject();
        requestedNotesArticle.put("__type", "article");
        requestedNotesArticle.put("id", requestedArticleId);
        requestedNotesArticle.put("url", "doc/" + requestedArticleId);
        
        try {
            // If this lookup throws ServiceException, the name, authors and parent are left out,
            // but the article object with id and url is still returned.
            ElementInfo articleMetadata = (ElementInfo) infoService.extractInfo(itemId, ElementInfoFieldData.ALL_FIELDS, null);
            requestedNotesArticle.put("name", articleMetadata.getName());
            requestedNotesArticle.put("authors", getAuthors(articleMetadata));
            JSONObject articleParentInResponseFormat = new JSONObject();
            // Unlike the list version, this loop has no break: when several ancestors are
            // journals, the last one's fields overwrite earlier ones.
            for (InfoEntry ancestor : articleMetadata.getAncestorPath()) {
                if (YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL.equals(ancestor.getLevel())) {
                    articleParentInResponseFormat.put("__type", "journal");
                    // The journal's id and url are left out where the info does not know the id.
                    articleParentInResponseFormat.put("id", ancestor.getExtId());
                    if (ancestor.getExtId() != null) {
                        articleParentInResponseFormat.put("url", "journal/" + IdentifierTypeShortener.cutUrnBeginning(ancestor.getExtId()));
                    }
                    articleParentInResponseFormat.put("name", ancestor.getName());
                }
            }
            
            requestedNotesArticle.put("parent", articleParentInResponseFormat);
        } catch (ServiceException se) {       
            // ignore exception - article metadata is left out
        }
        jsonpResponseForNotesRequest.put("article", requestedNotesArticle);
        
        jsonpResponseForNotesRequest.put("nextPage", nextPage);
        jsonpResponseForNotesRequest.put("start", start);
        jsonpResponseForNotesRequest.put("limit", limit);
		
        String nextPageUrl = "";
        if(nextPage) {
            nextPageUrl = "api/notes/" + itemId + ".json?callback=handleResponse&limit=" + limit +
                    "&start=" + (start + limit) + "&lang=" + lang;
        }
        jsonpResponseForNotesRequest.put("next", nextPageUrl);
        
        String previousPageUrl = "";
        if (start > 0) {
            previousPageUrl = "api/notes/" + itemId + ".json?callback=handleResponse&limit=" +
                    limit + "&start=" + Math.max(start - limit, 0) + "&lang=" + lang;
        }
        jsonpResponseForNotesRequest.put("previous", previousPageUrl);
        
        JSONArray notesInResponseFormat = new JSONArray();
        for (IAnnotation note : notes.getResults()) {
            // Results are filtered by type again; notes of any other type are dropped, so a page
            // can hold fewer than limit items.
            if (note.getType().equals( AnnotationDescriptor.resolve(AnnotationDescriptor.TYPE.COMMENT))) {
                JSONObject noteInResponseFormat = new JSONObject();
                noteInResponseFormat.put("__type", "note");
                noteInResponseFormat.put("id", note.getId());
                noteInResponseFormat.put("content", note.getAnnotationBody().getContent());
                // The owner id is shown as a display name from the facade, and linked through its
                // short id.
                noteInResponseFormat.put("postedby", annotationFacade.getUserName(note.getOwner()));
                noteInResponseFormat.put("authorUri", "user/" + UserPublicPageController.getShortIdFromFullId(note.getOwner()));
                // The creation date is formatted for the requested language.
                noteInResponseFormat.put("postedon", Functions.formatDate(note.getCreated(), lang));

                notesInResponseFormat.add(noteInResponseFormat);
            }
        }
        
        jsonpResponseForNotesRequest.put("items", notesInResponseFormat);
        
        // Labels the notes widget shows, all resolved for the same locale as the dates.
        JSONObject translateObject = new JSONObject();
        
        JSONObject metadata = new JSONObject();
        metadata.put("postedby", messageSource.getMessage("widget.label.metadata.postedby", null, new Locale(lang)));
        metadata.put("postedon", messageSource.getMessage("widget.label.metadata.postedon", null, new Locale(lang)));
        translateObject.put("metadata", metadata);

		JSONObject pagination = new JSONObject();
		pagination.put("previous", messageSource.getMessage("widget.label.pagination.previous", null, new Locale(lang)));
		pagination.put("next", messageSource.getMessage("widget.label.pagination.next", null, new Locale(lang)));
		pagination.put("page", messageSource.getMessage("widget.label.pagination.page", null, new Locale(lang)));
		translateObject.put("pagination", pagination);
		
		translateObject.put("articleprefix", messageSource.getMessage("widget.label.articleprefix", null, new Locale(lang)));
		translateObject.put("newnote", messageSource.getMessage("widget.label.newnote", null, new Locale(lang)));
		translateObject.put("nonotes", messageSource.getMessage("widget.label.nonotes", null, new Locale(lang)));

		
		jsonpResponseForNotesRequest.put("translate", translateObject);
        
		return jsonpResponseForNotesRequest;
	}

	private String getArticleIdFromAnnotationsByPrimaryTarget(PaginationResult<? extends IAnnotation> notes) {
        // Reads the primary target of the first result.
        return notes.getResults().get(0).getPrimaryTarget();
    }

    /**
     * Reads the contributor list stored under "REPO_PART_DATA_CONTRIBUTORS" in the item's extra
     * data; the entry has to be present for the loop. Authors are joined with ", " and the
     * trailing separator is cut: authors A and B give "A, B", and no authors give "".
     */
    private String getAuthors(ElementInfo betterItem) {
        StringBuilder authors = new StringBuilder();
        @SuppressWarnings("unchecked")
        List<YContributorsRepoPartBuilder.ViewContributor> contributors = (List<YContributorsRepoPartBuilder.ViewContributor>) betterItem.getExtraData().get("REPO_PART_DATA_CONTRIBUTORS");
        for(YContributorsRepoPartBuilder.ViewContributor contributor : contributors) {
            if("author".equals(contributor.getRole())) {
                authors.append(contributor.getText()).append(", ");
            }
        }
        
        if (authors.length() == 0) {
            return "";
        }
        return authors.substring(0, authors.length()-2);
    }

    // endregion

	// endregion
	
	public void setMessageSource(MessageSource messageSource) {
		// Called by Spring through MessageSourceAware; every localized message and error above
		// reads this field.
		this.messageSource = messageSource;
	}
}
