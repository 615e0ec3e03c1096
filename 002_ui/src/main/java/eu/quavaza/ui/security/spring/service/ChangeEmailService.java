/*
 * Runs a two-step email change for the signed-in user. changeEmail records the pending address, a
 * mail token and a send time on the user record, may add an inactive login/password credential,
 * saves the record and mails a confirmation link. activateNewEmail later takes the clicked token,
 * finds the user by the address in its second part, checks the token and the timing, activates the
 * pending credential, makes the address current, clears the pending attributes and deletes the
 * other login/password credentials. Each failure is reported through the UI notification service
 * and returns false.
 */
package eu.quavaza.ui.security.spring.service;

import com.google.common.collect.Iterables;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.token.MailTokenGenerator;
import eu.quavaza.ui.security.spring.helper.CredentialMatcher;
import eu.quavaza.ui.security.spring.helper.CredentialPattern;
import eu.quavaza.ui.security.spring.helper.TimeStringConverter;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class ChangeEmailService {

    /**
     * Path handed to the mail confirmation service together with the token when the confirmation
     * mail is sent.
     */
    public static final String CONFIRM_MAIL_CHANGE = "/confirmMailChange";

    Logger logger = LoggerFactory.getLogger(ChangeEmailService.class);

    private NotificationUIService notificationUIService;

    private MailConfirmationService mailConfirmationService;

    private QuavazaUserCatalog quavazaUserCatalog;

    private TimeStringConverter timeStringConverter;

    private MailTokenGenerator mailTokenGenerator;

    private UserSecurityService securityService;

    /**
     * Returns true once the user record is saved and the confirmation mail is requested, and false
     * after any handled failure, which is also shown to the UI.
     */
    public boolean changeEmail(String newEmail, Locale locale, Authentication authentication) {
        String userLogin = authentication.getName();
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(userLogin, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));

        // When the same address is already pending, only the send time is refreshed and the stored
        // token is mailed again, so no second credential or token is created.
        if (userData.matchesAttr(UserAttributes.ATTRIBUTE_NEW_EMAIL, newEmail)) {
            userData.addAttr(UserAttributes.ATTRIBUTE_EMAIL_SEND_TIME, timeStringConverter.getCurrentTimeAsString());
            return updateUserDataAndSendConfirmationMail(userData, locale, newEmail);
        }

        // The new address is looked up as a login; finding the same user id is allowed, so only an
        // address held by another account is rejected.
        UserDataWrapper checkedUserData = new UserDataWrapper(quavazaUserCatalog.loadUser(newEmail, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES));
        if (checkedUserData.accountExists() && !checkedUserData.getUserId().equals(userData.getUserId())) {
            logger.debug("userLogin : {} , email: {} is alreay used", userLogin, newEmail);
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_USER_EMAIL_IS_ALREADY_USED);
            return false;
        }

        // The pending credential reuses the password from the current Authentication, so the user
        // keeps their password under the new address; getCredentials() must not be null here.
        if (userData.haveLoginPasswordCredential()) {
            LoginPasswordCredential credential = createLoginPasswordCredential(userData.getUserId(), authentication
                            .getCredentials().toString());
            try {
                String credentialId = quavazaUserCatalog.addCredential(credential);
                // Stored so activateNewEmail can find this credential by id suffix and activate
                // it.
                userData.addAttr(UserAttributes.ATTRIBUTE_CREDENTIAL_ID_TO_ACTIVATE, credentialId);
            } catch (Exception e) {
                logger.debug("failed change emial " + newEmail + "for user: " + userLogin, e);
                notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
                return false;
            }
        }
        // The token carries the new address as its suffix, which activateNewEmail splits off to
        // locate the account.
        String token = mailTokenGenerator.generateTokenWithSuffix(userLogin, newEmail);
        // Registering the address as an identifier is what lets activateNewEmail load the account
        // by that address.
        userData.addIdentifier(newEmail);
        userData.addAttr(UserAttributes.ATTRIBUTE_SEND_MAIL_TOKEN, token);
        userData.addAttr(UserAttributes.ATTRIBUTE_EMAIL_SEND_TIME, timeStringConverter.getCurrentTimeAsString());
        userData.addAttr(UserAttributes.ATTRIBUTE_NEW_EMAIL, newEmail);

        return updateUserDataAndSendConfirmationMail(userData, locale, newEmail);
    }

    /**
     * Mail is sent only after the update succeeds; only UserNotFoundException is handled here, so
     * other exceptions propagate to the caller.
     */
    private boolean updateUserDataAndSendConfirmationMail(UserDataWrapper userData, Locale locale, String newEmail) {
        try {
            quavazaUserCatalog.updateUser(userData.getUser());
        } catch (UserNotFoundException e) {
            logger.debug("failed change emial " + newEmail, e);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
            return false;
        }
        notifyAboutChangeMail(userData, locale, newEmail);
        return true;
    }

    private void notifyAboutChangeMail(UserDataWrapper userData, Locale locale, String newEmail) {
        // The token is read back from the record, so a resend mails the token stored earlier.
        mailConfirmationService.notifyAboutChangeMail(userData.getAttr(UserAttributes.ATTRIBUTE_FIRST_NAME), userData
                        .getAttr(UserAttributes.ATTRIBUTE_LAST_NAME), locale, newEmail, userData.getAttr(UserAttributes.ATTRIBUTE_SEND_MAIL_TOKEN), CONFIRM_MAIL_CHANGE);
    }

    /**
     * Created INACTIVE so it cannot be used until the confirmation link is clicked.
     */
    private LoginPasswordCredential createLoginPasswordCredential(String userId, String password) {
        LoginPasswordCredential credential = new LoginPasswordCredential();
        credential.setUserId(userId);
        credential.setPassword(password);
        credential.setExpireDate(0l);
        credential.setStatus(Credential.STATUS.INACTIVE);
        return credential;
    }

    public boolean activateNewEmail(String clickToken) {
        // the second part of the token carries the new email address
        String[] splites = Iterables.toArray(MailTokenGenerator.SPLITTER.split(clickToken), String.class);
        // Exactly two parts are required; a token with no separator splits into one part and is
        // rejected here.
        if (splites.length != 2) {
            logger.debug("failed change email wrong token : {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
            return false;
        }
        String email = splites[1];

        // This lookup succeeds only because changeEmail added the new address as an identifier of
        // the account.
        UserDataWrapper dataWrapper = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SENSITIVE_DATA));
        if (dataWrapper.accountNotExists()) {
            logger.debug("account not exists, token : {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
            return false;
        }

        // The clicked token must equal the one stored when the mail was sent.
        if (dataWrapper.notMatchesAttr(UserAttributes.ATTRIBUTE_SEND_MAIL_TOKEN, clickToken)) {
            logger.debug("failed change email wrong token : {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
            return false;
        }

        DateTime lastLoginDT = timeStringConverter.convertToTime(dataWrapper.getAttr(UserAttributes.ATTRIBUTE_LOGIN_TIME));
        DateTime emailSendDT = timeStringConverter.convertToTime(dataWrapper.getAttr(UserAttributes.ATTRIBUTE_EMAIL_SEND_TIME));

        // A login after the mail was sent invalidates the link, e.g. mail sent at 10:00 and login
        // at 10:05 is rejected.
        if (lastLoginDT.isAfter(emailSendDT)) {
            logger.debug("failed change email lastLoginDT > emailSendDT");
            notificationUIService
                            .notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL_LAST_LOGIN_DT_IS_AFTER_SEND_CONFIRMATION_MAIL);
            return false;
        }

        // Matches an INACTIVE credential whose id ends with the stored id; when none matches,
        // activation is skipped and the change still completes.
        CredentialPattern credentialPattern = new CredentialPattern.Builder()
                        .credentialStatus(Credential.STATUS.INACTIVE)
                        .credentialIdSuffix(dataWrapper.getAttr(UserAttributes.ATTRIBUTE_CREDENTIAL_ID_TO_ACTIVATE)).build();
        CredentialMatcher matcher = credentialPattern.matcher(dataWrapper.getUserData());
        if (matcher.isNotEmpty()) {
            Credential credential = matcher.head();
            credential.setStatus(Credential.STATUS.ACTIVE);
            try {
                quavazaUserCatalog.updateCredential(credential);
            } catch (Exception e) {
                logger.debug("exception when update credential ", e);
                notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
                return false;
            }
        }
        // Computed before the credential id attribute is removed below, since the lookup needs
        // that id to exclude the new credential.
        List<String> oldCredentialIds = dataWrapper.getLoginPasswordCredentailsDifferThan(dataWrapper.getAttr(UserAttributes.ATTRIBUTE_CREDENTIAL_ID_TO_ACTIVATE));
        dataWrapper.addAttr(UserAttributes.ATTRIBUTE_EMAIL, email);
        dataWrapper.removeAttr(UserAttributes.ATTRIBUTE_SEND_MAIL_TOKEN);
        dataWrapper.removeAttr(UserAttributes.ATTRIBUTE_EMAIL_SEND_TIME);
        dataWrapper.removeAttr(UserAttributes.ATTRIBUTE_CREDENTIAL_ID_TO_ACTIVATE);
        dataWrapper.removeAttr(UserAttributes.ATTRIBUTE_NEW_EMAIL);

        try {
            quavazaUserCatalog.updateUser(dataWrapper.getUser());
            // Old credentials are deleted only after the record update succeeds; exceptions other
            // than UserNotFoundException from either call propagate.
            securityService.deleteCredentials(oldCredentialIds);
        } catch (UserNotFoundException e) {
            logger.debug("exception when update user data ", e);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_CHANGE_MAIL);
            return false;
        }

        notificationUIService.notifyUIabout(MC.MESSAGE_CHANGE_MAIL_SUCCESSFULLY_FINISHED);
        return true;
    }

    /**
     * Message keys passed to the notification service for this flow.
     */
    private static class MC {
        public static final String MESSAGE_FAILED_CHANGE_MAIL = "msg.failed.change.mail";
        public static final String MESSAGE_FAILED_CHANGE_MAIL_LAST_LOGIN_DT_IS_AFTER_SEND_CONFIRMATION_MAIL = "msg.failed.change.mail.last.login.time.is.after.send.confirmation.mail";
        public static final String MESSAGE_CHANGE_MAIL_SUCCESSFULLY_FINISHED = "msg.change.mail.successfully.finished";
    }

    @Required
    public void setMailConfirmationService(MailConfirmationService mailConfirmationService) {
        this.mailConfirmationService = mailConfirmationService;
    }

    @Required
    public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
        this.quavazaUserCatalog = quavazaUserCatalog;
    }

    @Required
    public void setTimeStringConverter(TimeStringConverter timeStringConverter) {
        this.timeStringConverter = timeStringConverter;
    }

    @Required
    public void setMailTokenGenerator(MailTokenGenerator mailTokenGenerator) {
        this.mailTokenGenerator = mailTokenGenerator;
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
