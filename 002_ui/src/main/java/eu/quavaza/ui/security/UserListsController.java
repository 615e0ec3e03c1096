package eu.quavaza.ui.security;

import eu.quavaza.common.IdentifierTypeShortener;

/**
 * The user's lists of documents. The annotation store knows a list by its URI, the pages and the
 * list widget by its id: the URI is "urn:quavaza:list:" followed by the id.
 */
public class UserListsController {

    public static final String LIST_URI_PREFIX = "urn:quavaza:list:";

    /**
     * The id of a list URI: the part after its last colon.
     */
    public static String getListId(String listUri) {
        return IdentifierTypeShortener.cutUrnBeginning(listUri);
    }

    public static String getListUri(String listId) {
        return LIST_URI_PREFIX + listId;
    }
}
