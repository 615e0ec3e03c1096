/*
 * Lets an intercepted call proceed only when the current principal's name is among the sharers of
 * the list named by its first argument; the facade must be injected before any check.
 */
package eu.quavaza.ui.security.aspects;

import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.impl.CollectionDTO;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;

public class UserListsPrivilegesChecker {

	AnnotationFacade annotationFacade;

	public Object aroundCheckCollection(ProceedingJoinPoint pjp) throws Throwable {
		List<Object> args = Arrays.asList(pjp.getArgs());

		String collectionId = "";
		// Calls with no arguments raise IllegalArgumentException and never proceed.
		if (args.size() >= 1) {
			// A first argument that is not a String fails here with ClassCastException.
			collectionId = (String) args.get(0);
			checkCollection(collectionId);
			return pjp.proceed();
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Object checkCollection(String collectionId) {
		CollectionDTO c = annotationFacade.getCollectionInfo(collectionId);
		// The principal is cast to String, so a principal of any other type fails here.
		String userName = (String) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		// Returns true only on a name match; an empty sharers list always leads to denial.
		if (!c.getSharers().isEmpty() && c.getSharers().contains(userName)) {
			return true;
		} else {
			throw new AccessDeniedException("You must be owner to modify list.");
		}

	}

	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}

}
