/*
 * Serves /scripts/autocomplete.js by rendering the view named autocomplete, with the injected
 * KeywordsPreparer's keywords put in its model as searchKeywords, so the script is built on each
 * request.
 */
package eu.quavaza.ui;

import eu.quavaza.ui.search.KeywordsPreparer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/scripts")
public class DynamicJSController {
	
	@Autowired
	KeywordsPreparer keywordsPreparer;
	
	@RequestMapping("/autocomplete.js")
	public ModelAndView generateAutocompleteScript() {
		ModelAndView mav = new ModelAndView("autocomplete");
		mav.addObject("searchKeywords", keywordsPreparer.getKeywords());
		return mav;
	}
}
