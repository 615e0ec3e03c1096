/*
 * Changes the signed-in user's password. It loads the account, verifies the old password by
 * checking a login/password token against the user catalog, adds a new active credential with the
 * new password, then deletes the user's other login/password credentials. Each outcome is reported
 * through the UI notification service, and true is returned only when all steps succeed.
 */
package eu.quavaza.ui.security.spring.service;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.forms.ChangePasswordForm;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.service2.user.token.LoginPasswordToken;

public class ChangePasswordService {

    protected Logger logger = LoggerFactory.getLogger(ChangePasswordService.class);

    private QuavazaUserCatalog quavazaUserCatalog;

    private NotificationUIService notificationUIService;

    private UserSecurityService securityService;

    /**
     * Returns false with a UI error when the account is missing, the old password is wrong or
     * adding or deleting credentials fails.
     */
    public boolean changePassword(Authentication authentication, ChangePasswordForm form, Locale locale) {
        String login = authentication.getName();
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(login, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));

        if (userData.accountNotExists()) {
            logger.debug("It shouldn't hapent because user is already log-in");
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_FAILED_CHANGE_PASSWORD);
            return false;
        }
        // The old password from the form is checked in the same domain as the account; a
        // TokenVerificationException is reported as a wrong password.
        LoginPasswordToken loginPasswordToken = new LoginPasswordToken(login, form.getOldPassword(), Domain.QUAVAZA.DOMAIN);
        try {
            quavazaUserCatalog.verifyToken(loginPasswordToken);
        } catch (TokenVerificationException e) {
            logger.debug("wrong password for login: {}", login);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_WRONG_PASSWORD);
            return false;
        }

        LoginPasswordCredential credential = createLoginPasswordCredential(userData.getUserId(), form.getPassword());
        try {
            // The new credential is added before the old ones are deleted; the old ids come from
            // data loaded before the add, so they are the credentials that existed then.
            String newCredentialId = quavazaUserCatalog.addCredential(credential);
            List<String> oldCredentialIds = userData.getLoginPasswordCredentailsDifferThan(newCredentialId);
            securityService.deleteCredentials(oldCredentialIds);
            notificationUIService.notifyUIabout(MessageConstant.MESSAGE_PASSWORD_SUCCESSFULLY_CHANGED);
            return true;
        } catch (Exception e) {
            logger.debug("failed add new credential, login = " + login, e);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_FAILED_CHANGE_PASSWORD);
            return false;
        }
    }

    /**
     * Unlike the email change flow, the credential is ACTIVE at once because no confirmation step
     * follows.
     */
    private LoginPasswordCredential createLoginPasswordCredential(String userId, String password) {
        LoginPasswordCredential credential = new LoginPasswordCredential();
        credential.setExpireDate(0l);
        credential.setStatus(Credential.STATUS.ACTIVE);
        credential.setUserId(userId);
        credential.setPassword(password);
        return credential;
    }

    /**
     * Public message keys passed to the notification service for the password change outcome.
     */
    public static class MessageConstant {
        public static final String MESSAGE_FAILED_CHANGE_PASSWORD = "msg.failed.change.password";
        public static final String MESSAGE_WRONG_PASSWORD = "msg.wrong.password";
        public static final String MESSAGE_PASSWORD_SUCCESSFULLY_CHANGED = "msg.password.successfully.changed";
    }

    @Required
    public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
        this.quavazaUserCatalog = quavazaUserCatalog;
    }

    @Required
    public void setNotificationUIService(NotificationUIService notificationUIService) {
        this.notificationUIService = notificationUIService;
    }

    @Required
    public void setSecurityService(UserSecurityService securityService) {
        this.securityService = securityService;
    }
}
