package eu.quavaza.ui.security;

import eu.quavaza.common.IdentifierTypeShortener;
import eu.quavaza.ui.annotation.AnnotationFacade;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The user's lists of documents. The annotation store knows a list by its URI, the pages and the
 * list widget by its id: the URI is "urn:quavaza:list:" followed by the id.
 * The page /myLists shows the logged-in user's lists; its forms rename a list, change its
 * visibility or delete it (the list's owner only).
 */
@Controller
@RequestMapping("/myLists")
public class UserListsController {

    public static final String LIST_URI_PREFIX = "urn:quavaza:list:";

    @Autowired
    private AnnotationFacade annotationFacade;

    /**
     * The id of a list URI: the part after its last colon.
     */
    public static String getListId(String listUri) {
        return IdentifierTypeShortener.cutUrnBeginning(listUri);
    }

    public static String getListUri(String listId) {
        return LIST_URI_PREFIX + listId;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String showLists(ModelMap model) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String user = authentication == null ? "" : authentication.getName();
        model.addAttribute("lists", annotationFacade.retrieveCollections(user).getResults());
        return "/myLists.tiles";
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public String updateList(@RequestParam("collId") String collId, @RequestParam("name") String name,
            @RequestParam("description") String description, @RequestParam("visibility") String visibility) {
        annotationFacade.updateCollection(getListUri(collId), name, description, visibility);
        return "redirect:/myLists";
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public String deleteList(@RequestParam("collId") String collId) {
        annotationFacade.deleteCollection(getListUri(collId));
        return "redirect:/myLists";
    }
}
