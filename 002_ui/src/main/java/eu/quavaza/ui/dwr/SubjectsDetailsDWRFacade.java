/*
 * Lets browser scripts attach subject classifications to a document and browse categories through
 * MscRepository.
 */
package eu.quavaza.ui.dwr;

import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.dao.MscRepository;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;
import pl.edu.sybeto.yadda.ui.dwr.DetailsDWRFacade;

public class SubjectsDetailsDWRFacade extends DetailsDWRFacade {

	AnnotationFacade annotationFacade;
	MscRepository<RelationIndexSearchResultItem> mscRepository;
	
	public void addSubject(String targetId, String subjectId) {
		WebContext context = WebContextFactory.get();
		HttpServletRequest request = context.getHttpServletRequest();
		String userPrincipalName = "urn:unregistred";
		if (request.getUserPrincipal() != null) {
			userPrincipalName = request.getUserPrincipal().getName();
	    }
		String title ="";
		// subjectId is passed as both the second and the third facade argument, with an empty
		// title.
		annotationFacade.addSubject(targetId, subjectId, subjectId, title);			
	}
	
	/**
	 * Returns whatever the repository lists as children of mscCode.
	 */
	public List<RelationIndexSearchResultItem> loadCategories(String mscCode) {
		return mscRepository.getChildrenOf(mscCode);
	}
	
	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}
	
	public void setMscRepository(MscRepository<RelationIndexSearchResultItem> mscRepository) {
		this.mscRepository = mscRepository;
	}
}
