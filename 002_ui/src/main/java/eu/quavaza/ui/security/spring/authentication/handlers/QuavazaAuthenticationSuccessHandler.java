package eu.quavaza.ui.security.spring.authentication.handlers;

import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.cookie.LogoutCookieManipulator;
import eu.quavaza.ui.security.spring.authentication.handlers.general.HandlersProcessor;
import eu.quavaza.ui.security.spring.authentication.handlers.parameters.addend.TargetUrlAddend;
import eu.quavaza.ui.security.spring.service.NotificationUIService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;

/**
 * Immediate after user credential checking processing is forwarded to this class.
 * Instances of this class extends {@link SimpleUrlAuthenticationSuccessHandler} to determine location of page by property 'defaultTargetUrl' and by the target URL request parameter.
 */
public class QuavazaAuthenticationSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {
	private UserSecurityService securityService;
	private LogoutCookieManipulator logoutCookieManipulator;
	private HandlersProcessor handlersProcessor;
	private TargetUrlAddend targetUrlAddend; //it is used to add the target URL parameter to request

	private NotificationUIService notificationUIService;

	/**
	 * Message code registered in messages bundle identifying successful login is completed.
	 */
	private static class MC {
		/**
		 * Key looked up in the messages bundle, not text shown to the user.
		 */
		public static final String LOGIN_SUCESSFULLY = "msg.login.userLoggedSuccessfully";
	}

	public QuavazaAuthenticationSuccessHandler() {
		super();
	}

	public QuavazaAuthenticationSuccessHandler(String defaultTargetUrl) {
		super(defaultTargetUrl);
	}

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
		// we use userSecurityService to insert user data to session manager to make user logged in
		// IMPORTANT: 1st step to make user logged
		securityService.saveLoginTimeAndInsertUserDataToSessionManager(authentication.getName());

		// Cookies are added here and by the handlers before handle(), because handle() sends the
		// redirect and commits the response, after which further headers are lost.
		logoutCookieManipulator.setLoginCookie(response);
		handlersProcessor.process(request, response, authentication);
		// handle() reads the target URL parameter from the request it receives, so the returned
		// request must be used from here on, not the original one.
		HttpServletRequest requestWithTargetUrl = targetUrlAddend.addTargetUrl(request, response, authentication);
		handle(requestWithTargetUrl, response, authentication);
		// Removes the authentication failure left in the session by an earlier failed attempt, so
		// it is not shown again.
		clearAuthenticationAttributes(requestWithTargetUrl);
		notificationUIService.notifyUIabout(MC.LOGIN_SUCESSFULLY);
	}

	@Required
	public void setSecurityService(UserSecurityService securityService) {
		this.securityService = securityService;
	}

	@Required
	public void setLogoutCookieManipulator(LogoutCookieManipulator logoutCookieManipulator) {
		this.logoutCookieManipulator = logoutCookieManipulator;
	}

	@Required
	public void setHandlersProcessor(HandlersProcessor handlersProcessor) {
		this.handlersProcessor = handlersProcessor;
	}

	@Required
	public void setTargetUrlAddend(TargetUrlAddend targetUrlAddend) {
		this.targetUrlAddend = targetUrlAddend;
	}

	@Required
	public void setNotificationUIService(NotificationUIService notificationUIService) {
		this.notificationUIService = notificationUIService;
	}

}
