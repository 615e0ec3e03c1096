package eu.quavaza.ui.annotation;

import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.service.annotation.IAnnotationService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;

/**
 * Controller that handles the displaying of annotation listing.
 * Works on given {@link #setAnnotationService(IAnnotationService) service}.
 * 
 */
public class AnnotationViewController extends AbstractController {
	/** Main view displaying annotations. */
	private String annotationView;
	/** Service to be called to obtain the annotations. */
	private IAnnotationService annotationService;

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// pass results of calling the annotationService to the view

		HashMap<String, Object> model = new HashMap<String, Object>();
		// A missing target parameter yields null, which goes to the service unchanged.
		String target = request.getParameter("target");
		PaginationResult<? extends IAnnotation> annotations = annotationService
				.getAnnotationsByPrimaryTarget(target);
		// The view reads the results under the key "annotations".
		model.put("annotations", annotations);
		return new ModelAndView(annotationView, model);
	}

	/** Main view displaying annotations. */
	public void setAnnotationView(String annotationView) {
		// View name used for every response of this controller.
		this.annotationView = annotationView;
	}

	/** Service to be called to obtain the annotations. */
	public void setAnnotationService(IAnnotationService annotationService) {
		// Must be set before the first request, since the handler calls the service without a
		// check.
		this.annotationService = annotationService;
	}

}
