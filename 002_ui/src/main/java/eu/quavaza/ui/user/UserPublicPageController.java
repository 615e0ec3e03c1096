/*
 * Spring MVC controller that renders a user's public profile page for GET /user/{userId}. The
 * short id from the path becomes a user URN, which keys three lookups: the display name from the
 * user catalog, the user's latest comments from the annotation service, and their public
 * collections from the annotation facade. Each comment becomes a view object carrying its text or
 * a withdrawn flag, a formatted creation date, and the target document's id and title. Static
 * helpers convert between the URN, the short id and the public page URI.
 */
package eu.quavaza.ui.user;

import eu.quavaza.service.annotation.AnnotationServiceException;
import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.service.annotation.IAnnotationService;
import eu.quavaza.service.annotation.QueryDTO;
import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.annotation.AnnotationDescriptor;
import eu.quavaza.ui.annotation.AnnotationFacade;
import eu.quavaza.ui.annotation.impl.CollectionDTO;
import eu.quavaza.ui.dto.CommentView;
import eu.quavaza.ui.dto.DocumentReferenceView;
import eu.quavaza.ui.functions.Functions;
import eu.quavaza.ui.hierarchy.PartBuilderSimpleElementInfoFactory;
import eu.quavaza.ui.security.UserAttributes;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;

@Controller
@RequestMapping(value = "/user", method = RequestMethod.GET)
public class UserPublicPageController {

	public static final String USER_PUBLIC_PAGE_URI_PREFIX = "http://library.example/user/";
	public static final String VIEW_NAME = "userPublicPage.tiles";
	public static final String USER_URN_PREFIX = "urn:namespace:user:";

	@Autowired
	private QuavazaUserCatalog userCatalog;

	@Autowired
	private AnnotationFacade annotationFacade;

	@Autowired
	private IAnnotationService annotationService;

	@Autowired
	@Qualifier("ui-repository-advancedInfoService")
	protected InfoService documentService;

	@Autowired
	private ConfigurationService configurationService;

	/**
	 * Builds the public page URI from the last colon-separated segment of a full id.
	 */
	public static final String getUriFromFullId(String fullId) {
		return USER_PUBLIC_PAGE_URI_PREFIX + getShortIdFromFullId(fullId);
	}

	/**
	 * Splits on colons and keeps the last part, so urn:namespace:user:jdoe gives jdoe; an id
	 * without colons is returned whole.
	 */
	public static final String getShortIdFromFullId(String fullId) {
		String[] partsOfFullId = fullId.split(":");
		return partsOfFullId[partsOfFullId.length-1];
	}

	/**
	 * Reverses getShortIdFromFullId for ids under USER_URN_PREFIX: jdoe becomes
	 * urn:namespace:user:jdoe.
	 */
	public static final String getFullIdFromShortId(String shortId) {
		return USER_URN_PREFIX + shortId;
	}

	/**
	 * Fills the model in the order name, last comments, public lists; checked exceptions from the
	 * comment lookup are not caught here and leave the handler.
	 */
	@RequestMapping("/{userId}")
	public ModelAndView show(@PathVariable String userId) throws AnnotationServiceException, ServiceException {
		ModelAndView userModel = new ModelAndView(VIEW_NAME);

		String userUrn = getFullIdFromShortId(userId);

		//show user's full name
		String userName = getUserName(userUrn);
		userModel.addObject("userName", userName);

		//show user's last comments
		List<CommentView> lastComments = getLastComments(userUrn);
		userModel.addObject("lastComments", lastComments);

		//show user's public lists
		List<CollectionDTO> lists = getPublicLists(userUrn);
		userModel.addObject("publicLists", lists);

		return userModel;
	}

	private List<CollectionDTO> getPublicLists(String userUrn) {
		// Only collections with PUBLIC visibility are requested for this user.
		return annotationFacade.retrieveCollectionsByUserId(userUrn, AnnotationDescriptor.VISIBILITY.PUBLIC).getResults();
	}

	/**
	 * Formats the date with the common/lang configuration parameter as the language; if that
	 * lookup throws ConfigurationServiceException the result is null.
	 */
	public String getDateInPrettyFormat(Date date) {
		String result = null;

		try {
			result = Functions.formatDate(date, configurationService.getParameter("common/lang"));
		} catch (ConfigurationServiceException e) {
			result = null;
		}

		return result;
	}

	private List<CommentView> getLastComments(String userUrn) throws ServiceException, AnnotationServiceException {
		String commentType = AnnotationDescriptor.resolve(AnnotationDescriptor.TYPE.COMMENT);
		int tenAsCommentsLimit = 10;
		int zeroAsTopComments = 0;
		String dateDescAsSortKey = "DESC(?date)";
		// The query is built from the values 10 and 0 and a sort key that orders results by ?date
		// descending.
		QueryDTO queryForLastComments = new QueryDTO(tenAsCommentsLimit, zeroAsTopComments, dateDescAsSortKey);

		// Only the user URN and the comment type filter the search; every other criterion is
		// passed as null.
		List<? extends IAnnotation> annotatedLastComments =
				annotationService.getAnnotations(
						userUrn, null, null, commentType, null, null,
						null, null, null, queryForLastComments
				).getResults();

		List<CommentView> lastComments = new LinkedList<CommentView>();
		for (IAnnotation annotatedComment : annotatedLastComments) {
			CommentView commentView = new CommentView();

			// Deleted comments keep their date and document link but are flagged withdrawn and
			// carry no text.
			if (annotatedComment.getStatus().equals(AnnotationDescriptor.resolve(AnnotationDescriptor.STATE.DELETED))) {
				commentView.setWithdrawn(true);
			} else {
				commentView.setText(annotatedComment.getAnnotationBody().getContent());
			}

			commentView.setDate(getDateInPrettyFormat(annotatedComment.getCreated()));

			DocumentReferenceView documentView = new DocumentReferenceView();
			documentView.setId(annotatedComment.getPrimaryTarget());

			// Loads the commented document with all fields so that its title can be read.
			ElementInfo document =
					documentService.extractElementInfo(
													annotatedComment.getPrimaryTarget(),
													ElementInfoFieldData.ALL_FIELDS,
													null
					);
			// The title is the elementName entry of the map stored under COMMON_REPO_PART_KEY in
			// the document's extra data.
			documentView.setTitle((String) ((Map) document.getExtraData().get(PartBuilderSimpleElementInfoFactory.COMMON_REPO_PART_KEY)).get("elementName"));
			commentView.setDocument(documentView);

			lastComments.add(commentView);
		}

		return lastComments;
	}

    private String getUserName(String userUrn) {
    	UserData user = userCatalog.loadUser(userUrn, "QUAVAZA",//is it safe? Where can I find all site names?
    										   new UserData.UserDataParts[]{UserData.UserDataParts.SAFE_SENSITIVE_DATA}
    										  );
    	Map<String, String> userAttributes = user.getUser().getAttributes();
        // The display name is the first and last name from the user's attributes, separated by one
        // space.
        return userAttributes.get(UserAttributes.ATTRIBUTE_FIRST_NAME) + " " + userAttributes.get(UserAttributes.ATTRIBUTE_LAST_NAME);
    }
}
