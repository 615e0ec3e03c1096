/*
 * Lets browser scripts load, flag and remove notes through AnnotationFacade, passing the comment
 * id through unchanged.
 */
package eu.quavaza.ui.dwr;

import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.impl.Note;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

import pl.edu.sybeto.yadda.ui.dwr.DetailsDWRFacade;

public class NotesDetailsDWRFacade extends DetailsDWRFacade {
	
	AnnotationFacade annotationFacade;
	
	public Note loadResponseNote(String commentId) {
		return annotationFacade.retrieveResponse(commentId);
	}
	
	public void flagOffensieve(String commentId) {
		// The flag is recorded under the current user's principal name, with no text.
		String userPrincipalName = getPrincipalName();
		String content =  "";
		annotationFacade.flagOffensieve(commentId, userPrincipalName, content);
	}

	public void removeNote(String commentId) {
		annotationFacade.removeComment(commentId);
	}
	
	/**
	 * Reads the principal from the current DWR request; anonymous callers are reported as
	 * urn:unregistred, so the facade always gets a name.
	 */
	protected String getPrincipalName() {
		WebContext context = WebContextFactory.get();
		HttpServletRequest request = context.getHttpServletRequest();
		
		String userPrincipalName = "urn:unregistred";
		
		if (request.getUserPrincipal() != null) {
			userPrincipalName = request.getUserPrincipal().getName();
		}
		
		return userPrincipalName;
	}
	
	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}
}
