/*
 * Runs account deletion as two requests that share one piece of state, a token attribute on the
 * user record. sendDeleteAccountToken stores a fresh token on the user and mails a link that
 * carries it. deleteAccount takes the token back from that link, reloads the user, compares the
 * token with the stored one, marks the account DELETED and deletes its credentials. Every failure
 * in either method publishes the same error notification and returns false.
 */
package eu.quavaza.ui.security.spring.service;

import com.google.common.collect.Iterables;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.UserAccountStatus;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.authentication.token.MailTokenGenerator;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Deletes an account in two steps: mail a token, then, when it comes back, mark the account
 * DELETED and remove its credentials.
 */
public class DeleteAccountService {

    /**
     * Confirm path passed to the mail; MailConfirmationService puts it between the base URL and
     * the clickToken query, so the click arrives at whatever handles this path.
     */
    public static final String CONFIRM_ACCOUNT_DELETE = "/confimAccountDelete";

    Logger logger = LoggerFactory.getLogger(DeleteAccountService.class);

    private QuavazaUserCatalog quavazaUserCatalog;

    private NotificationUIService notificationUIService;

    private MailTokenGenerator mailTokenGenerator;

    private MailConfirmationService mailConfirmationService;

    private UserSecurityService securityService;

    public boolean sendDeleteAccountToken(String email, Locale locale) {
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        if (userData.accountNotExists()) {
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_DELETE_ACCOUNT);
            return false;
        }
        // The token is saved on the user record before any mail goes out, so the mailed link
        // always has a stored value to be checked against; if saving fails, no mail is sent.
        String token = mailTokenGenerator.generateTokenWithSuffix(userData.getUserId(), email);
        userData.addAttr(UserAttributes.ATTRIBUTE_COM_CONFIRM_ACCOUNT_DELETE_REQUEST_TOKEN, token);
        try {
            quavazaUserCatalog.updateUser(userData.getUser());
        } catch (UserNotFoundException e) {
            logger.debug("failed storing delete token of " + email, e);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_DELETE_ACCOUNT);
            return false;
        }
        // MailConfirmationService catches mail failures and only logs them, so true here means the
        // token was stored, not that the mail arrived.
        mailConfirmationService.notifyAboutAccountDelete(userData.getAttr(UserAttributes.ATTRIBUTE_FIRST_NAME), userData.getAttr(UserAttributes.ATTRIBUTE_LAST_NAME),
                        locale, email, token, CONFIRM_ACCOUNT_DELETE);
        return true;
    }

    public boolean deleteAccount(String clickToken) {
        // The token is split with the generator's own splitter, and anything that does not yield
        // exactly two parts is rejected before any lookup. The second part is then used as the
        // login to load the account.
        String[] splites = Iterables.toArray(MailTokenGenerator.SPLITTER.split(clickToken), String.class);
        if (splites.length != 2) {
            logger.debug("failed delete account, wrong token : {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_DELETE_ACCOUNT);
            return false;
        }
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(splites[1], Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        // The whole click token must equal the stored attribute, and a mismatch gets the same
        // message as a malformed token.
        if (userData.accountNotExists() || userData.notMatchesAttr(UserAttributes.ATTRIBUTE_COM_CONFIRM_ACCOUNT_DELETE_REQUEST_TOKEN, clickToken)) {
            logger.debug("failed delete account, wrong token : {}", clickToken);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_DELETE_ACCOUNT);
            return false;
        }
        // Both changes live only in the wrapper until the single updateUser call below saves them
        // together.
        userData.setAccountStatus(UserAccountStatus.DELETED);
        userData.removeAttr(UserAttributes.ATTRIBUTE_COM_CONFIRM_ACCOUNT_DELETE_REQUEST_TOKEN);
        try {
            quavazaUserCatalog.updateUser(userData.getUser());
        } catch (UserNotFoundException e) {
            logger.debug("failed delete account " + splites[1], e);
            notificationUIService.notifyUIaboutError(MC.MESSAGE_FAILED_DELETE_ACCOUNT);
            return false;
        }
        // Credentials are deleted only after the DELETED status has been saved; if the update
        // failed, the method has already returned and the credentials remain.
        securityService.deleteCredentials(new ArrayList<String>(userData.getCredentialIds()));
        notificationUIService.notifyUIabout(MC.MESSAGE_ACCOUNT_DELETED);
        return true;
    }

    /**
     * Message codes of the messages bundle, published through NotificationUIService.
     */
    private static class MC {
        public static final String MESSAGE_FAILED_DELETE_ACCOUNT = "msg.failed.delete.account";
        public static final String MESSAGE_ACCOUNT_DELETED = "msg.account.successfully.deleted";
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
    public void setMailConfirmationService(MailConfirmationService mailConfirmationService) {
        this.mailConfirmationService = mailConfirmationService;
    }

    @Required
    public void setSecurityService(UserSecurityService securityService) {
        this.securityService = securityService;
    }
}
