/*
 * Serves the page listing documents similar to one article. The path id is turned into a document
 * URN, the similarity service supplies the matches, and the injected element handler builds the
 * article's own view model. Both the matches and that model go into the main.layout.similars view.
 * The service and the handler come in through the setters and must be set before any request,
 * since the handler method calls both without a null check.
 */
package eu.quavaza.ui.similarity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.service2.similarity.ISimilarityService;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityRequest;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityResult;
import pl.edu.sybeto.yadda.ui.details.IElementHandler;
import pl.edu.sybeto.yadda.ui.details.exception.AccessViolationException;
import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;

@Controller
@RequestMapping("/similar")
public class SimilarityController {
	
	private ISimilarityService similarityService;

	private Logger logger= LoggerFactory.getLogger(SimilarityController.class);
	
	private IElementHandler elementHandler;
	private static final String DOC_PREFIX = "urn:quavaza:doc:";
	
	@RequestMapping(value="/doc/{articleId}", method=RequestMethod.GET)
	protected ModelAndView handleArticleSimilars(@PathVariable String articleId) throws AccessViolationException, NotFoundException, YaddaException { 
		
		ModelAndView mav= new ModelAndView("main.layout.similars");

		// The path carries only the bare id. For example, "123" becomes "urn:quavaza:doc:123", which
		// is used both for the similarity request and for the element handler.
		articleId= DOC_PREFIX+articleId;
		
		SimilarityRequest sr= new SimilarityRequest(articleId, true);
	
		// Only the current page of results is used; the null checks below allow for getPage
		// returning null.
		List<SimilarityResult> similars= similarityService.findSimilar(sr).getPage();
		logger.debug("first similarity result = {}", similars != null && !similars.isEmpty() ? similars.get(0).getAllValues(): "no results");
		
		Map<String, Object> additionalParams= new HashMap<String, Object>();
		// The handler is configured in this order, with parameters and then the id, before
		// buildView runs, and getModel then reads what buildView produced. The parameter map
		// passed here is always empty.
		elementHandler.setAdditionalParameters(additionalParams);
		elementHandler.setId(articleId);
		elementHandler.buildView();
		mav.addObject("viewModel", elementHandler.getModel());
		
		
		// removing the first similarity result
		if (similars != null && !similars.isEmpty()) {
			similars.remove(0);
		} else {
			logger.warn("No similar documents for article with id = {}", articleId);
		}
		
		// When the service returned null or an empty page, that value reaches the view unchanged
		// after the warning is logged.
		mav.addObject("similars", similars);

		return mav;		
	}

	public void setSimilarityService(ISimilarityService similarityService) {
		logger.debug("setting similarity service = {}", similarityService);
		this.similarityService = similarityService;
	}

	public void setElementHandler(IElementHandler elementHandler) {
		this.elementHandler = elementHandler;
	}
	
}
