/*
 * Guards annotation operations as around advice. Each advice reads the first argument of the
 * intercepted call as an id, checks it through the annotation facade, and only then lets the call
 * proceed. Collection checks need the current Spring Security user to be among the collection's
 * sharers. Note checks need the note to report itself removable. A failed check throws
 * AccessDeniedException before the target runs, and a call with no arguments throws
 * IllegalArgumentException.
 */
package eu.quavaza.ui.security.aspects;

import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.impl.CollectionDTO;
import eu.quavaza.ui.annotation.impl.Note;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Checks privileges for annotation services.
 *
 */
public class AnnotationServicePrivilegesChecker {

	/**
	 * Must be set through setAnnotationFacade before any advice runs, since both checks look data
	 * up through it.
	 */
	AnnotationFacade annotationFacade;

	public Object aroundCheckCollection(ProceedingJoinPoint pjp)
			throws Throwable {
		List<Object> args = Arrays.asList(pjp.getArgs());
		String collectionId = "";
		if (args.size() >= 1) {
			// The first argument is cast to String, so the advised method must take the id as its
			// first parameter.
			collectionId = (String) args.get(0);
			checkCollection(collectionId);
			return pjp.proceed();
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Object aroundCheckNote(ProceedingJoinPoint pjp) throws Throwable {
		List<Object> args = Arrays.asList(pjp.getArgs());
		String noteId = "";
		if (args.size() >= 1) {
			noteId = (String) args.get(0);
			Note note = annotationFacade.retrieveResponse(noteId);
			if (!note.isRemovable()) {
				throw new AccessDeniedException(
						"You must be owner to remove comment.");
			}
			return pjp.proceed();
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Object checkCollection(String collectionId) {
		CollectionDTO c = annotationFacade.getCollectionInfo(collectionId);

		// The name of the user authenticated on the current thread is matched exactly against the
		// sharer entries.
		String userName = SecurityContextHolder.getContext()
				.getAuthentication().getName();

		if (c.getSharers().isEmpty() || !c.getSharers().contains(userName)) {
			throw new AccessDeniedException(
					"You must be owner to modify list.");
		}
		return true;
	}

	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}
}
