/*
 * Declares the moderation operations over annotations: paged listings of flagged comments,
 * corrections and suggested subjects, and removal or acceptance of a single item by its string id.
 */
package eu.quavaza.ui.annotation;

import eu.quavaza.ui.annotation.impl.ExtendedAnnotation;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;

public interface AdminAnnotationFacade {

	/**
	 * Each listing takes an offset and a limit to pick one page, and returns a PaginationResult.
	 */
	public PaginationResult<FlaggedAnnotation> listOffensieveComments(int offset,int limit);
	public PaginationResult<ExtendedAnnotation> listCorrections(int offset,int limit);
	public PaginationResult<ExtendedAnnotation> listSuggestedSubjects(int offset,int limit);
	

	
	public void removeComment(String commentId);
	public void acceptComment(String commentId);
	
	public void removeCorrection(String correctionId);
	
	public void removeSubject(String subjectId);
	public void acceptSubject(String subjectId);
}
