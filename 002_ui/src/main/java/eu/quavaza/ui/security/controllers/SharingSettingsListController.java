/*
 * Spring MVC controller at /myListsSharingSettings that shows and edits who a list is shared with.
 * The list is identified by the collId request parameter, which UserListsController.getListUri
 * maps to a collection id. GET puts the collection info and an empty form into the model. POST
 * reloads the collection info, then acts on the "action" parameter. For "add" it validates the
 * form and shares with the comma-separated emails; for "delete" it removes the "record" entry. It
 * then redirects back here.
 */
package eu.quavaza.ui.security.controllers;

import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.impl.CollectionDTO;
import eu.quavaza.ui.security.UserListsController;
import eu.quavaza.ui.security.forms.SharingSettingsForm;
import eu.quavaza.ui.security.validators.SharingSettingsFormValidator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

@Controller
@RequestMapping("/myListsSharingSettings")
public class SharingSettingsListController {

	@Autowired AnnotationFacade annotationFacade;
	
	
	protected void initListView(HttpServletRequest request, ModelMap model) {               
        String collectionId = getCollectionId(request);
        
        CollectionDTO collectionDTO = annotationFacade.getCollectionInfo(collectionId);
        model.addAttribute("collectionDTO", collectionDTO);
	}                       
	
    @RequestMapping(method = RequestMethod.GET)
	public String setupForm(HttpServletRequest request, ModelMap model) {              
		initListView(request, model);
		SharingSettingsForm form = new SharingSettingsForm();
		model.addAttribute("sharingSettingsForm", form);	
		return "/listSharingSettings.tiles";
	}
            
    @RequestMapping(method = RequestMethod.POST)
	public Object processSubmit(SharingSettingsForm form, BindingResult result, HttpServletRequest request, SessionStatus status,
			ModelMap model) {           
       
		// The model is filled before validation, so a failed "add" that re-renders the tiles view
		// still has collectionDTO.
		initListView(request, model);     
        
        String collectionId = getCollectionId(request);
        
        String action = request.getParameter("action");
        
        // Any other or missing action changes nothing and only redirects.
        if("add".equals(action)) {
        	SharingSettingsFormValidator validator = new SharingSettingsFormValidator();
	        validator.validate(form, result);
	        if(result.hasErrors()) {
	        	return new ModelAndView("/listSharingSettings.tiles");
	        }
	        // Commons-lang split drops empty tokens but does not trim, so "a@x,,b@y" gives two
	        // addresses while "a@x, b@y" keeps the leading space on the second.
	        annotationFacade.shareCollection(collectionId, StringUtils.split(form.getEmail(), ','));
        } else if("delete".equals(action)) {
        	annotationFacade.unsahreCollection(collectionId, request.getParameter("record"));
        }
        
        // RedirectView exposes model attributes as query parameters by default, so collId is
        // carried onto the redirected GET.
        return new ModelAndView(new RedirectView(request.getContextPath() + "/myListsSharingSettings"), "collId", request.getParameter("collId"));
	}

	protected String getCollectionId(HttpServletRequest request) {
        return UserListsController.getListUri(request.getParameter("collId"));
    }

	public void setAnnotationFacade(AnnotationFacade annotationFacade) {
		this.annotationFacade = annotationFacade;
	}

}
