/*
 * Serves one page for looking up references: a GET shows the empty search form, and a POST
 * validates the pasted text and turns it into publication ids through
 * RefsLookupPublicationIdResolver. It then builds one view model per found id with the shared
 * element handler. The models go back to the same page under "docs", next to the bound form.
 */
package eu.quavaza.ui.refs.lookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.yadda.ui.details.IElementHandler;
import pl.edu.sybeto.yadda.ui.details.exception.AccessViolationException;
import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;

@Controller
public class RefsLookupController {

	protected Logger logger = LoggerFactory
			.getLogger(RefsLookupController.class);

	/**
	 * Model key of the form; both handlers bind the form under this name, so the page reads its
	 * fields from it.
	 */
	private static final String REFS_LOOKUP_SEARCH_FORM = "refsLookupSearchForm";
	private static final String SEARCH_REFS_LOOKUP_ACCTION = "/refsLookup";
	private static final String REFS_LOOKUP_PAGE = "/refsLookup.tiles";

	@Autowired
	private Validator refsLookupSearchFormValidator;

	@Autowired
	private RefsLookupPublicationIdResolver refsLookupPublicationIdResolver;

	@Autowired
	private IElementHandler refsLookupElementHandler;

	@RequestMapping(value = SEARCH_REFS_LOOKUP_ACCTION, method = RequestMethod.GET)
	public String prepare(
			@ModelAttribute(REFS_LOOKUP_SEARCH_FORM) RefsLookupSearchForm lookupForm) {

		return REFS_LOOKUP_PAGE;
	}

	@RequestMapping(value = SEARCH_REFS_LOOKUP_ACCTION, method = RequestMethod.POST)
	public String processSubmit(
			@ModelAttribute(REFS_LOOKUP_SEARCH_FORM) RefsLookupSearchForm form,
			BindingResult errors,
			Map<String, Object> model) {
		
	    	// Validation is called explicitly here; with a blank qdata the page comes back with
	    	// its errors and no lookup runs.
	    	refsLookupSearchFormValidator.validate(form, errors);
	    
		if (errors.hasErrors()) {
		    	return REFS_LOOKUP_PAGE;
		}
		
		
		List<RefsLookupPublicationIdResolver.PublicationId> publicationIds = refsLookupPublicationIdResolver
				.resolve(form.getQdata());
		
		// Entries follow the resolver's order: a model for each found publication, and null where
		// the lookup reported no match.
		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>(0);
		for (RefsLookupPublicationIdResolver.PublicationId publicationId : publicationIds) {
			
			if (publicationId.exist()) {

				try {

					// The handler is one injected instance reused for every id, so its parameters
					// and id are reset before buildView, and getModel is read right after it.
					Map<String, Object> additionalParams = new HashMap<String, Object>();
					refsLookupElementHandler
							.setAdditionalParameters(additionalParams);
					refsLookupElementHandler.setId(publicationId.getId());
					refsLookupElementHandler.buildView();

					docs.add(refsLookupElementHandler.getModel());

				} catch (AccessViolationException e) {
					// A publication that cannot be shown or is not found is only logged at debug
					// level, and nothing is added to docs for it.
					logger.debug("failed build view ", e);
				} catch (NotFoundException e) {
					logger.debug("failed build view ", e);
				}
			}else{
				docs.add(null);
			}
		}

		model.put("docs", docs);

		return REFS_LOOKUP_PAGE;
	}

	

}
