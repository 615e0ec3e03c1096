/*
 * Runs a two-step password reset by mail. sendPasswordResetToken stores a mail token on an active
 * account that has a login-password credential, then mails it.
 * generateNewPasswordAndSendItViaEmail later receives that token and checks it against the stored
 * attribute. It then adds a freshly generated login-password credential, clears the token, deletes
 * the other login-password credentials and mails the new password. Every failure path notifies the
 * UI with the same message key and returns false, so callers only need the boolean.
 */
package eu.quavaza.ui.security.spring.service;

import com.google.common.collect.Iterables;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.token.MailTokenGenerator;
import eu.quavaza.ui.security.spring.authentication.token.RandomPasswordGenerator;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class ResetAccountPasswordService {

    Logger logger = LoggerFactory.getLogger(ResetAccountPasswordService.class);
    /**
     * Passed together with the token to the mail confirmation service when the reset request mail
     * is sent.
     */
    public static final String CONFIRM_RESET_PASSWORD_REQUEST = "/confirmResetPasswordRequest";
    private QuavazaUserCatalog quavazaUserCatalog;
    private NotificationUIService notificationUIService;
    private MailTokenGenerator mailTokenGenerator;
    private RandomPasswordGenerator passwordGenerator;
    private MailConfirmationService mailConfirmationService;
    private UserSecurityService securityService;

    /**
     * Returns true only after the token is saved on the user and the mail call has returned.
     * Unknown, inactive or password-less accounts get the error notification instead.
     */
    public boolean sendPasswordResetToken(String email, Locale locale) {
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN,
                UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        if (userData.accountNotExists() || userData.accountNotActive() || userData.haveNoLoginPasswordCredential()) {
            logger.debug("can't sent token for: {}", email);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_RESET_PASSWORD);
            return false;
        }
        // The token is built from the login-time attribute with the email as suffix. The second
        // step depends on splitting it back apart, with the email as the second part.
        String token = mailTokenGenerator.generateTokenWithSuffix(userData.getAttr(UserAttributes.ATTRIBUTE_LOGIN_TIME), email);
        userData.addAttr(UserAttributes.ATTRIBUTE_COM_CONFIRM_RESET_PASSWORD_REQUEST_TOKEN, token);
        try {
            // The user is saved before mailing, so the token in the mail is already stored by the
            // time the link is clicked.
            quavazaUserCatalog.updateUser(userData.getUser());
            mailConfirmationService.notifyAboutPasswordResetRequest(userData.getAttr(UserAttributes.ATTRIBUTE_FIRST_NAME),
                    userData.getAttr(UserAttributes.ATTRIBUTE_LAST_NAME), locale, userData.getAttr(UserAttributes.ATTRIBUTE_EMAIL), token,
                    CONFIRM_RESET_PASSWORD_REQUEST);
            return true;
        } catch (UserNotFoundException e) {
            logger.error("shouldn't happen, failed update user data", e);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_RESET_PASSWORD);
        }
        return false;
    }

    public boolean generateNewPasswordAndSendItViaEmail(String clickToken, Locale locale) {
        // A valid token splits into exactly two parts, the second being the email. For example, a
        // token with a missing or an extra separator yields one or three parts and is refused.
        String[] splites = Iterables.toArray(MailTokenGenerator.SPLITTER.split(clickToken), String.class);
        if (splites.length != 2) {
            logger.debug("failed reset password, wrong token length: {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_RESET_PASSWORD);
            return false;
        }
        String email = splites[1];
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN,
                UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        if (userData.accountNotExists()) {
            logger.debug("account not exists, token : {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_RESET_PASSWORD);
            return false;
        }
        // Only a token equal to the one stored by sendPasswordResetToken is accepted, so a token
        // already cleared by a completed reset fails here.
        if (userData.notMatchesAttr(UserAttributes.ATTRIBUTE_COM_CONFIRM_RESET_PASSWORD_REQUEST_TOKEN, clickToken)) {
            logger.debug("failed reset password, wrong token: {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_RESET_PASSWORD);
            return false;
        }
        String newPass = passwordGenerator.generateRandomPassword();
        LoginPasswordCredential credential = createLoginPasswordCredential(userData.getUserId(), newPass);
        try {
            // The new credential is added first and its id kept, so that the old login-password
            // credentials can be told apart from it below.
            String credentialId = quavazaUserCatalog.addCredential(credential);
            // Clearing the stored token, once the update is saved, means the same click link can
            // no longer pass the token check above.
            userData.removeAttr(UserAttributes.ATTRIBUTE_COM_CONFIRM_RESET_PASSWORD_REQUEST_TOKEN);
            quavazaUserCatalog.updateUser(userData.getUser());
            List<String> oldCredentialIds = userData.getLoginPasswordCredentailsDifferThan(credentialId);
            securityService.deleteCredentials(oldCredentialIds);
            mailConfirmationService.notifyAboutNewPassword(userData.getAttr(UserAttributes.ATTRIBUTE_FIRST_NAME),
                    userData.getAttr(UserAttributes.ATTRIBUTE_LAST_NAME), locale, email, newPass);
            return true;
        } catch (Exception e) {
            logger.debug("failed change password", e);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_RESET_PASSWORD);
        }
        return false;
    }

    /**
     * Builds an active credential for the given user that holds the generated password; this is
     * the object handed to addCredential.
     */
    private LoginPasswordCredential createLoginPasswordCredential(String userId, String password) {
        LoginPasswordCredential credential = new LoginPasswordCredential();
        credential.setExpireDate(0L);
        credential.setPassword(password);
        credential.setStatus(Credential.STATUS.ACTIVE);
        credential.setUserId(userId);
        return credential;
    }

    /**
     * Message key used for every failure notification in this class.
     */
    private static class MC {
        public static final String MESSAGE_FAILED_RESET_PASSWORD = "msg.failed.reset.password.please.repeat.process";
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
    public void setMailTokenGenerator(MailTokenGenerator mailTokenGenerator) {
        this.mailTokenGenerator = mailTokenGenerator;
    }

    @Required
    public void setPasswordGenerator(RandomPasswordGenerator passwordGenerator) {
        this.passwordGenerator = passwordGenerator;
    }

    @Required
    public void setMailConfirmationService(MailConfirmationService mailConfirmationService) {
        this.mailConfirmationService = mailConfirmationService;
    }

    @Required
    public void setSecurityService(UserSecurityService securityService) {
            this.securityService = securityService;
    }

}
