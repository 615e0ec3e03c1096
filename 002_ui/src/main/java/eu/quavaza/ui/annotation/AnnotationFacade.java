/*
 * Declares the user-facing annotation operations: creating and reading notes on a target,
 * attaching and listing subjects, managing personal collections and sharing them, flagging
 * offensive content, removing comments and looking up user names. Targets, collections and users
 * are all named by plain strings. Paged results come back as PaginationResult.
 */
package eu.quavaza.ui.annotation;

import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.ui.annotation.impl.CollectionDTO;
import eu.quavaza.ui.annotation.impl.Note;
import eu.quavaza.ui.annotation.impl.NotesList;

import java.util.List;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;

public interface AnnotationFacade {

	public String createNote(String primaryTarget, String type, String content, String format, String mimeType,
			String title);

	public NotesList retrieveNotes(String primaryTarget);
	public List<Note> retrieveLatestNotes(int offset,int limit);
	/**
	 * Overload of retrieveNotes that also takes a level. The level is an Integer, so a caller can
	 * pass null.
	 */
	public NotesList retrieveNotes(String primaryTarget, Integer level);
	public int getNotesCount(String primaryTarget);
	public Note retrieveResponse(String responseId);

	public String addSubject(String target, String label, String uri, String title);

	public List<Subject> retrieveSubjects(String target, String uri, boolean withTitles);

	public String createCollection(String name, String description, String userId, String visibility);
	public String updateCollection(String collecitonId, String name, String description, String visibility);

	public PaginationResult<CollectionDTO> retrieveCollections(String userId);
	/**
	 * Varargs parameter, so a caller may pass zero or more visibilities. If none are passed, the
	 * array is empty.
	 */
	public PaginationResult<CollectionDTO> retrieveCollectionsByUserId(String userId, AnnotationDescriptor.VISIBILITY ...visibilities);
	public CollectionDTO getCollectionInfo(String collecitonId);
	public CollectionDTO getCollectionInfo(String collecitonId,int offset, int limit);

	public void addToCollection(String collecitonId, String primaryTarget);

	public void unsahreCollection(String collecitonId, String userId);
	/**
	 * Takes the recipients as email addresses and reports the outcome as a boolean, whereas
	 * unsahreCollection takes a single user id and returns nothing.
	 */
	public boolean shareCollection(String collectionId, String ... userEmails);
	public PaginationResult<? extends IAnnotation> getAnnotationsFromCollection(
			String collectionId);
	public void deleteCollection(String collectionId);
	public void removeFromPersonalList(String annotationId, String collectioId);
	public void flagOffensieve(String primaryTarget, String userId,
			String content);
	public void removeComment(String annotationId);

	public String getUserName(String userId);


}
