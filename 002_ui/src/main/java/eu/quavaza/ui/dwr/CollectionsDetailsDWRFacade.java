/*
 * Exposes collection operations of AnnotationFacade to browser scripts through DWR.
 * createAndAddToCollection first creates a private collection for the current request's user and
 * locale, then adds the target document to it and returns the new collection id.
 */
package eu.quavaza.ui.dwr;

import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.ui.annotation.AnnotationDescriptor;
import eu.quavaza.ui.annotation.AnnotationFacade;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;
import pl.edu.sybeto.yadda.ui.dwr.DetailsDWRFacade;

public class CollectionsDetailsDWRFacade extends DetailsDWRFacade {
	
	AnnotationFacade annotationFacade;
	
	public void addToCollection(String targetId, String collectionId) {
		WebContext context = WebContextFactory.get();
		HttpServletRequest request = context.getHttpServletRequest();
		// The facade takes the collection id first, the reverse of this method's parameter order.
		annotationFacade.addToCollection(collectionId, targetId);
	}

	public String createAndAddToCollection(String targetId, String collectionName) {
		String collectionId = createCollection(collectionName);
		addToCollection(targetId, collectionId);
		
		return collectionId;
	}
	
	public PaginationResult<? extends IAnnotation> getAnnotationsFromCollection(String collectionId) {
		return annotationFacade.getAnnotationsFromCollection(collectionId);
	}
	
	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}
	
	private String createCollection(String name) {
		WebContext context = WebContextFactory.get();
		HttpServletRequest request = context.getHttpServletRequest();
		
	    // Anonymous requests create the collection with an empty owner name; the stored language
	    // is the display name of the request locale's language.
	    String userPrincipalName = "";
	    if (request.getUserPrincipal() != null) {
	        userPrincipalName = request.getUserPrincipal().getName();
	    }
	    String language = request.getLocale().getDisplayLanguage();
		return annotationFacade.createCollection(name, language, userPrincipalName, AnnotationDescriptor.VISIBILITY.PRIVATE.toString());
	}
}
