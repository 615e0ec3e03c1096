package eu.quavaza.ui.annotation.impl;

import eu.quavaza.service.annotation.AnnotationServiceException;
import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.service.annotation.IAnnotationService;
import eu.quavaza.service.annotation.PersonalList;
import eu.quavaza.service.annotation.QueryDTO;
import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.annotation.AnnotationDescriptor;
import eu.quavaza.ui.annotation.AnnotationDescriptor.STATE;
import eu.quavaza.ui.annotation.AnnotationDescriptor.TYPE;
import eu.quavaza.ui.annotation.AnnotationDescriptor.VISIBILITY;
import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.Subject;
import eu.quavaza.ui.security.UserAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.yadda.common.pagination.PaginationResult;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Notes, subjects and lists over the annotation store. A note's primary target is its document and
 * its second target what it answers (the document or a note); a subject's second target is the
 * subject's URI; a list's documents are annotations whose second target is the list. Users are
 * known by id or login (resolved through the user catalog); the acting user is the logged-in one.
 */
public class AnnotationFacadeImpl implements AnnotationFacade {

	private static final Logger logger = LoggerFactory.getLogger(AnnotationFacadeImpl.class);

	public static final String DOMAIN = "QUAVAZA";

	public static final String LIST_VISIBILITY_PREFIX = "http://quavaza.eu/visibility/";

	private static final String UNREGISTERED = "urn:unregistred";

	private static final String[] PUBLIC = { AnnotationDescriptor.resolve(VISIBILITY.PUBLIC) };

	private IAnnotationService annotationService;

	private QuavazaUserCatalog userCatalog;

	private InfoService infoService;

	// region notes

	/**
	 * A note of the logged-in user on a document, or a response when the target is a note. The type
	 * may be given by its name (COMMENT) or its URI; the format, else the mime type, is the body's.
	 */
	@Override
	public String createNote(String primaryTarget, String type, String content, String format, String mimeType,
			String title) {
		String owner = currentUser();
		if (owner == null) {
			throw new AccessDeniedException("You must be logged in to add a note.");
		}
		IAnnotation answered = annotationService.getAnnotation(primaryTarget);
		String document = answered != null ? answered.getPrimaryTarget() : primaryTarget;
		return annotationService.addAnnotation(owner, document, primaryTarget, noteType(type), content,
				format != null ? format : mimeType, null, AnnotationDescriptor.resolve(STATE.CREATED),
				AnnotationDescriptor.resolve(VISIBILITY.PUBLIC), title);
	}

	private static String noteType(String type) {
		for (TYPE noteType : AnnotationDescriptor.NOTE_FORM_TYPES) {
			if (noteType.name().equals(type)) {
				return AnnotationDescriptor.resolve(noteType);
			}
		}
		return type;
	}

	@Override
	public NotesList retrieveNotes(String primaryTarget) {
		return retrieveNotes(primaryTarget, null);
	}

	/** The notes answering the target, oldest first, with responses down to level (null: all). */
	@Override
	public NotesList retrieveNotes(String primaryTarget, Integer level) {
		NotesList notes = new NotesList();
		String user = currentUser();
		for (IAnnotation annotation : notes(new SparqlAnnotationQuery.Builder().addSecondaryTarget(primaryTarget)
				.setOrder("ASC(?date)").setLimit(0))) {
			notes.getNotes().add(note(annotation, user, level));
		}
		notes.setCount(getNotesCount(primaryTarget));
		return notes;
	}

	@Override
	public List<Note> retrieveLatestNotes(int offset, int limit) {
		List<Note> notes = new ArrayList<Note>();
		String user = currentUser();
		for (IAnnotation annotation : notes(new SparqlAnnotationQuery.Builder()
				.addStates(STATE.CREATED).setOrder("DESC(?date)").setOffset(offset).setLimit(limit))) {
			notes.add(note(annotation, user, 0));
		}
		return notes;
	}

	/** The notes on a document and the responses to them, but not those withdrawn. */
	@Override
	public int getNotesCount(String primaryTarget) {
		return notes(new SparqlAnnotationQuery.Builder().addTargetId(primaryTarget).addStates(STATE.CREATED)
				.setLimit(0)).size();
	}

	@Override
	public Note retrieveResponse(String responseId) {
		IAnnotation annotation = annotationService.getAnnotation(responseId);
		return annotation == null ? null : note(annotation, currentUser(), null);
	}

	/** The public notes (of the note kinds) the query's other conditions select. */
	private List<? extends IAnnotation> notes(SparqlAnnotationQuery.Builder query) {
		for (TYPE type : AnnotationDescriptor.NOTE_FORM_TYPES) {
			query.addType(type);
		}
		return sparql(query);
	}

	private List<? extends IAnnotation> sparql(SparqlAnnotationQuery.Builder query) {
		try {
			return annotationService.getAnnotationsSPARQL(((SparqlAnnotationQuery) query.build()).getStringQuery(),
					PUBLIC).getResults();
		} catch (AnnotationServiceException e) {
			throw new IllegalStateException(e);
		}
	}

	private Note note(IAnnotation annotation, String user, Integer level) {
		Note note = new Note();
		note.setId(annotation.getId());
		note.setType(annotation.getType());
		note.setTitle(annotation.getTitle());
		note.setWithdrawn(AnnotationDescriptor.resolve(STATE.DELETED).equals(annotation.getStatus()));
		if (!note.isWithdrawn()) {
			note.setContent(annotation.getAnnotationBody().getContent());
			note.setFormat(annotation.getAnnotationBody().getFormat());
		}
		note.setOwnerId(annotation.getOwner());
		note.setOwnerName(getUserName(annotation.getOwner()));
		note.setCreated(annotation.getCreated());
		note.setRemovable(!note.isWithdrawn() && user != null && user.equals(annotation.getOwner()));
		if (level == null || level > 0) {
			for (IAnnotation response : notes(new SparqlAnnotationQuery.Builder()
					.addSecondaryTarget(annotation.getId()).setOrder("ASC(?date)").setLimit(0))) {
				note.getResponses().add(note(response, user, level == null ? null : level - 1));
			}
		}
		return note;
	}

	/** Flags a note as offensive on behalf of a user (id or login; else as given). */
	@Override
	public void flagOffensieve(String primaryTarget, String userId, String content) {
		String owner = userUrn(userId);
		annotationService.addAnnotation(owner != null ? owner : userId, primaryTarget, primaryTarget,
				AnnotationDescriptor.resolve(TYPE.OFFENSIEVE_FLAG), content,
				AnnotationDescriptor.resolve(AnnotationDescriptor.FORMAT.PLAIN), null,
				AnnotationDescriptor.resolve(STATE.CREATED), AnnotationDescriptor.resolve(VISIBILITY.PRIVATE));
	}

	/** Withdraws a note: it stays, without its text. */
	@Override
	public void removeComment(String annotationId) {
		annotationService.updateAnnotation(annotationId, AnnotationDescriptor.resolve(STATE.DELETED), null);
	}

	// endregion

	// region subjects

	@Override
	public String addSubject(String target, String label, String uri, String title) {
		String owner = currentUser();
		return annotationService.addAnnotation(owner != null ? owner : UNREGISTERED, target, uri,
				AnnotationDescriptor.resolve(TYPE.SUBJECT_ADDITION), label,
				AnnotationDescriptor.resolve(AnnotationDescriptor.FORMAT.MSC_CODE), null,
				AnnotationDescriptor.resolve(STATE.CREATED), AnnotationDescriptor.resolve(VISIBILITY.PUBLIC), title);
	}

	/** The subjects added to the target (only those of that URI unless it is null); titles if asked. */
	@Override
	public List<Subject> retrieveSubjects(String target, String uri, boolean withTitles) {
		List<Subject> subjects = new ArrayList<Subject>();
		for (IAnnotation annotation : sparql(new SparqlAnnotationQuery.Builder().addTargetId(target)
				.addType(TYPE.SUBJECT_ADDITION).setOrder("ASC(?date)").setLimit(0))) {
			if (uri == null || uri.equals(annotation.getSecondaryTarget())) {
				Subject subject = new Subject();
				subject.setId(annotation.getId());
				subject.setLabel(annotation.getAnnotationBody().getContent());
				subject.setUri(annotation.getSecondaryTarget());
				subject.setTitle(withTitles ? annotation.getTitle() : null);
				subject.setOwnerId(annotation.getOwner());
				subjects.add(subject);
			}
		}
		return subjects;
	}

	// endregion

	// region lists

	/**
	 * A new list of a user (id or login). The visibility is a name (PUBLIC, public) or a visibility
	 * URI; none makes the list private.
	 */
	@Override
	public String createCollection(String name, String description, String userId, String visibility) {
		String owner = userUrn(userId);
		if (owner == null) {
			throw new AccessDeniedException("You must be logged in to create a list.");
		}
		return annotationService.createPersonalList(name, description, owner, listVisibility(visibility));
	}

	@Override
	public String updateCollection(String collecitonId, String name, String description, String visibility) {
		annotationService.updatePersonalList(collecitonId, name, description, listVisibility(visibility));
		return collecitonId;
	}

	private static String listVisibility(String visibility) {
		if (visibility == null) {
			return LIST_VISIBILITY_PREFIX + VISIBILITY.PRIVATE.name();
		}
		return visibility.startsWith(LIST_VISIBILITY_PREFIX) ? visibility
				: LIST_VISIBILITY_PREFIX + visibility.toUpperCase(Locale.ENGLISH);
	}

	@Override
	public PaginationResult<CollectionDTO> retrieveCollections(String userId) {
		return retrieveCollectionsByUserId(userId);
	}

	/** The lists of a user (id or login) of those visibilities (none given: all). */
	@Override
	public PaginationResult<CollectionDTO> retrieveCollectionsByUserId(String userId, VISIBILITY... visibilities) {
		List<CollectionDTO> collections = new ArrayList<CollectionDTO>();
		String owner = userUrn(userId);
		if (owner != null) {
			String[] wanted = null;
			if (visibilities.length > 0) {
				wanted = new String[visibilities.length];
				for (int i = 0; i < visibilities.length; i++) {
					wanted[i] = listVisibility(visibilities[i].name());
				}
			}
			try {
				for (String uri : annotationService.getPersonalListsForUser(owner, wanted).getResults()) {
					collections.add(collection(uri, 0, 0));
				}
			} catch (AnnotationServiceException e) {
				throw new IllegalStateException(e);
			}
		}
		return new PaginationResult<CollectionDTO>(collections, collections.size());
	}

	/** The list with all its documents, or null when there is no such list. */
	@Override
	public CollectionDTO getCollectionInfo(String collecitonId) {
		return collection(collecitonId, 0, 0);
	}

	/** The list with limit of its documents from offset on (limit 0: all). */
	@Override
	public CollectionDTO getCollectionInfo(String collecitonId, int offset, int limit) {
		return collection(collecitonId, offset, limit);
	}

	private CollectionDTO collection(String uri, int offset, int limit) {
		PersonalList list = annotationService.getPersonalList(uri);
		if (list == null) {
			return null;
		}
		CollectionDTO collection = new CollectionDTO();
		collection.setId(uri);
		collection.setName(list.getName());
		collection.setDescription(list.getDescription());
		collection.setVisibility(list.getVisibility());
		collection.setOwnerId(list.getOwner());
		collection.setOwnerName(getUserName(list.getOwner()));
		collection.getSharers().add(login(list.getOwner()));
		for (String user : list.getSharedWith()) {
			collection.getSharedWith().put(user, login(user));
		}
		for (IAnnotation item : items(uri, null, new QueryDTO(limit, offset, "ASC(?date)"))) {
			try {
				ObjectInfo info = infoService.extractInfo(item.getPrimaryTarget(), ElementInfoFieldData.ALL_FIELDS, null);
				if (info != null) {
					collection.getItems().add(info);
				}
			} catch (ServiceException e) {
				logger.warn("Document {} of list {} not read.", item.getPrimaryTarget(), uri);
			}
		}
		return collection;
	}

	private List<? extends IAnnotation> items(String collectionId, String document, QueryDTO query) {
		try {
			return annotationService.getAnnotations(null, document, collectionId,
					AnnotationDescriptor.resolve(TYPE.ARTICLE), null, null, null, null, null, query).getResults();
		} catch (AnnotationServiceException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a document to a list, once; the list's owner owns the entry. */
	@Override
	public void addToCollection(String collecitonId, String primaryTarget) {
		PersonalList list = annotationService.getPersonalList(collecitonId);
		if (list != null && items(collecitonId, primaryTarget, null).isEmpty()) {
			annotationService.addAnnotation(list.getOwner(), primaryTarget, collecitonId,
					AnnotationDescriptor.resolve(TYPE.ARTICLE), null, null, null,
					AnnotationDescriptor.resolve(STATE.CREATED), AnnotationDescriptor.resolve(VISIBILITY.PRIVATE));
		}
	}

	@Override
	public void unsahreCollection(String collecitonId, String userId) {
		String user = userUrn(userId);
		annotationService.unsharePersonalList(collecitonId, user != null ? user : userId);
	}

	/** Shares the list with the accounts of these e-mails; false when one has no account. */
	@Override
	public boolean shareCollection(String collectionId, String... userEmails) {
		boolean allShared = true;
		for (String email : userEmails) {
			String user = userUrn(email.trim());
			if (user == null) {
				allShared = false;
			} else {
				annotationService.sharePersonalList(collectionId, user);
			}
		}
		return allShared;
	}

	@Override
	public PaginationResult<? extends IAnnotation> getAnnotationsFromCollection(String collectionId) {
		List<? extends IAnnotation> items = items(collectionId, null, new QueryDTO(0, 0, "ASC(?date)"));
		return new PaginationResult<IAnnotation>(new ArrayList<IAnnotation>(items), items.size());
	}

	@Override
	public void deleteCollection(String collectionId) {
		annotationService.deletePersonalList(collectionId);
	}

	@Override
	public void removeFromPersonalList(String annotationId, String collectioId) {
		IAnnotation item = annotationService.getAnnotation(annotationId);
		if (item != null && collectioId.equals(item.getSecondaryTarget())) {
			annotationService.removeAnnotation(annotationId);
		}
	}

	// endregion

	// region users

	/** The user's name (attribute name, else first and last name); an unknown user's id as given. */
	@Override
	public String getUserName(String userId) {
		UserData user = load(userId);
		if (user == null) {
			return userId;
		}
		Map<String, String> attributes = user.getUser().getAttributes();
		if (attributes.get("name") != null) {
			return attributes.get("name");
		}
		return attributes.get(UserAttributes.ATTRIBUTE_FIRST_NAME) + " " + attributes.get(UserAttributes.ATTRIBUTE_LAST_NAME);
	}

	/** The id of the logged-in user, or null. */
	private String currentUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		return authentication == null ? null : userUrn(authentication.getName());
	}

	private String userUrn(String idOrLogin) {
		UserData user = load(idOrLogin);
		return user == null ? null : user.getUser().getId();
	}

	/** The login (e-mail) of a user, else the id as given. */
	private String login(String userId) {
		UserData user = load(userId);
		String email = user == null ? null : user.getUser().getAttributes().get(UserAttributes.ATTRIBUTE_EMAIL);
		return email != null ? email : userId;
	}

	private UserData load(String idOrLogin) {
		if (StringUtils.isBlank(idOrLogin)) {
			return null;
		}
		return userCatalog.loadUser(idOrLogin, DOMAIN);
	}

	// endregion

	public void setAnnotationService(IAnnotationService annotationService) {
		this.annotationService = annotationService;
	}

	public void setUserCatalog(QuavazaUserCatalog userCatalog) {
		this.userCatalog = userCatalog;
	}

	public void setInfoService(InfoService infoService) {
		this.infoService = infoService;
	}
}
