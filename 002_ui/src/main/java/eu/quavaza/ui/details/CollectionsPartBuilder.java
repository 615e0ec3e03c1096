/*
 * Builds a view model that lists, under "list", the annotation collections of the user in the
 * current Spring Security context; the element passed in is not read.
 */
package eu.quavaza.ui.details;

import eu.quavaza.ui.annotation.AnnotationFacade;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

public class CollectionsPartBuilder extends AbstractRepoPartBuilder{
	
	private AnnotationFacade annotationFacade;

	@Override
	protected Object buildElementViewPart(YExportable exp, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {

			Map<String, Object> model = new HashMap<String, Object>();

			Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			// With no Authentication in the context, an empty name rather than null is passed to
			// the facade.
			String userPrincipalName = "";
			if (auth != null) {
				userPrincipalName = auth.getName();
			}

			model.put("list", annotationFacade.retrieveCollections(userPrincipalName));

			return model;

	}

	/**
	 * Must be called before the first build, because buildElementViewPart calls the facade
	 * directly.
	 */
	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}

}
