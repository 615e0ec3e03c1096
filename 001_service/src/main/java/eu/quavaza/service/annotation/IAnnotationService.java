package eu.quavaza.service.annotation;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;

/**
 * The annotation store: annotations (notes, subjects, flags, the documents of lists) and the
 * users' lists of documents. Ids are URIs; values given as null are left out (in a query: any
 * value). A result's total count is the number of results it holds.
 */
public interface IAnnotationService {

	PaginationResult<? extends IAnnotation> getAnnotationsByPrimaryTarget(String primaryTarget);

	PaginationResult<? extends IAnnotation> getAnnotationsByCreator(String creator);

	/** Stores a new annotation, created now, and returns its id. */
	String addAnnotation(String creator, String primaryTarget, String secondaryTarget, String type, String content,
			String format, String language, String state, String visibility);

	/** As above, with a title. */
	String addAnnotation(String creator, String primaryTarget, String secondaryTarget, String type, String content,
			String format, String language, String state, String visibility, String title);

	/** The annotation with this id, or null. */
	IAnnotation getAnnotation(String uri);

	/** Sets the state and the body content (null: none) of an annotation. */
	void updateAnnotation(String uri, String state, String content);

	void removeAnnotation(String uri);

	/**
	 * The annotations named by the first column of a SPARQL SELECT, in its order, whose visibility is
	 * one of those given.
	 */
	PaginationResult<? extends IAnnotation> getAnnotationsSPARQL(String sparql, String[] visibilities)
			throws AnnotationServiceException;

	/** The annotations matching every value given, newest first unless the query orders them. */
	PaginationResult<? extends IAnnotation> getAnnotations(String creator, String primaryTarget,
			String secondaryTarget, String type, String format, String language, String state, String visibility,
			String title, QueryDTO query) throws AnnotationServiceException;

	/** The URIs of the lists holding the target, of that visibility and owner (null: any). */
	PaginationResult<String> getPersonalLists(String target, String visibility, String owner, QueryDTO query);

	/** The URIs of the lists named by the first column of a SPARQL SELECT, of those visibilities. */
	PaginationResult<String> getPersonalListsSPARQL(String sparql, String[] visibilities)
			throws AnnotationServiceException;

	/** The URIs of the lists of a user, of those visibilities. */
	PaginationResult<String> getPersonalListsForUser(String owner, String[] visibilities)
			throws AnnotationServiceException;

	/** The visibility URI of a list, or null when there is no such list. */
	String getPersonalListVisibility(String uri);

	/** Stores a new list and returns its URI. */
	String createPersonalList(String name, String description, String owner, String visibility);

	void updatePersonalList(String uri, String name, String description, String visibility);

	/** The list with this URI, or null. */
	PersonalList getPersonalList(String uri);

	/** Removes the list and its documents. */
	void deletePersonalList(String uri);

	void sharePersonalList(String uri, String user);

	void unsharePersonalList(String uri, String user);
}
