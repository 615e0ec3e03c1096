/*
 * Links external OpenID identities to local accounts in the user catalog. The mail flow has two
 * steps. First, bindToLocal stores the identifier and a mail token as user attributes and asks
 * MailConfirmationService to send the token. Then activateExternalIdentityBinding checks the
 * clicked token against the stored one, clears both attributes and adds an active OpenID
 * credential. bindToLocalUserIdentity attaches an identity to a known account directly.
 * User-facing failures are reported to NotificationUIService as message keys.
 */
package eu.quavaza.ui.security.spring.service;

import com.google.common.collect.Iterables;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.authentication.token.MailTokenGenerator;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.OpenIdCredential;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class BindAccountService {

    Logger logger = LoggerFactory.getLogger(BindAccountService.class);

    private QuavazaUserCatalog quavazaUserCatalog;

    private NotificationUIService notificationUIService;

    private MailTokenGenerator mailTokenGenerator;

    private MailConfirmationService mailConfirmationService;

    private static class MessageConstant {
        public static final String MESSAGE_ACCOUNT_NOT_EXISTS = "msg.account.not.exists";
        public static final String MESSAGE_FAILED_BIND_ACCOUNT = "msg.failed.bind.account";
    }

    /**
     * Path handed to the confirmation mail together with the token.
     */
    public static final String CONFIRM_EXTERNAL_IDENTITY_BINDING = "/confirmExternalIdentityBinding";

    /**
     * Returns false with an error notice when no account has this email or when the update finds
     * no user. Returns true once the attributes are saved and the mail has been requested.
     */
    public boolean bindToLocal(String email, String identifier, Locale locale) {

        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN,
                UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));

        if (userData.accountNotExists()) {
            logger.debug("account not exists for email: {}", email);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_ACCOUNT_NOT_EXISTS);
            return false;
        }

        // activateExternalIdentityBinding expects this token to split into exactly two parts, with
        // the email as the second.
        String token = mailTokenGenerator.generateTokenWithSuffix(identifier, email);

        // The click step compares against this token and reads this identifier, so both are
        // written before updateUser saves the User.
        userData.addAttr(UserAttributes.ATTRIBUTE_COM_EXTERNAL_IDENTIFIER_URL, identifier);
        userData.addAttr(UserAttributes.ATTRIBUTE_COM_BIND_TO_LOCAL_TOKEN, token);
        try {
            quavazaUserCatalog.updateUser(userData.getUser());
            // The mail is requested only after updateUser returns, so no link is sent for a token
            // that failed to save.
            mailConfirmationService.notifyAboutExternalIdentityBinding(userData.getAttr(UserAttributes.ATTRIBUTE_FIRST_NAME),
                    userData.getAttr(UserAttributes.ATTRIBUTE_LAST_NAME), locale, email, token, identifier, CONFIRM_EXTERNAL_IDENTITY_BINDING);
            return true;
        } catch (UserNotFoundException e) {
            logger.debug("failed update user ", e);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_ACCOUNT_NOT_EXISTS);
            return false;
        }
    }

    /**
     * Returns true only if the token splits into two parts, an account exists for the email part,
     * the token equals the stored bind token, and both catalog calls succeed; every failure sends
     * the same error key.
     */
    public boolean activateExternalIdentityBinding(String clickToken) {

        String[] splites = Iterables.toArray(MailTokenGenerator.SPLITTER.split(clickToken), String.class);
        if (splites.length != 2) {
            logger.debug("invalid token");
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_FAILED_BIND_ACCOUNT);
            return false;
        }
        String email = splites[1];
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN, UserData.UserDataParts.EFFECTIVE_ROLES));

        if (userData.accountNotExists()) {
            logger.debug("account not exists, email : {}", email);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_FAILED_BIND_ACCOUNT);
            return false;
        }

        // This also fails when no bind token is stored, so once the attributes below are cleared
        // the same click is refused.
        if (userData.notMatchesAttr(UserAttributes.ATTRIBUTE_COM_BIND_TO_LOCAL_TOKEN, clickToken)) {
            logger.debug("failed bind account wrong token, email : {}", email);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_FAILED_BIND_ACCOUNT);
            return false;
        }

        // The identifier is read here because the next lines remove it.
        OpenIdCredential openIdCredential = createOpenIdCredential(userData.getUserId(), userData.getAttr(UserAttributes.ATTRIBUTE_COM_EXTERNAL_IDENTIFIER_URL));

        userData.removeAttr(UserAttributes.ATTRIBUTE_COM_EXTERNAL_IDENTIFIER_URL);
        userData.removeAttr(UserAttributes.ATTRIBUTE_COM_BIND_TO_LOCAL_TOKEN);

        // updateUser runs before addCredential; any exception from either is turned into the
        // failure notice.
        try {
            quavazaUserCatalog.updateUser(userData.getUser());
            quavazaUserCatalog.addCredential(openIdCredential);
            return true;
        } catch (Exception e) {
            logger.debug("failed bind account ", e);
            notificationUIService.notifyUIaboutError(MessageConstant.MESSAGE_FAILED_BIND_ACCOUNT);
            return false;
        }
    }

    /**
     * Builds an ACTIVE OpenID credential for the user with expire date 0.
     */
    private OpenIdCredential createOpenIdCredential(String userId, String identifier) {
        OpenIdCredential openIdCredential = new OpenIdCredential();
        openIdCredential.setOpenIdIdentifier(identifier);
        openIdCredential.setUserId(userId);
        openIdCredential.setExpireDate(0l);
        openIdCredential.setStatus(Credential.STATUS.ACTIVE);
        return openIdCredential;
    }

    /**
     * If loading by the identity URL finds an account with an active credential whose id ends with
     * that URL, nothing changes. Otherwise the identity is added as both a credential and an
     * identifier to the current user's account. Failures are only logged.
     */
    public void bindToLocalUserIdentity(String currentUserEmail, String identityUrl) {
        
        UserDataWrapper targetUserData = new UserDataWrapper(quavazaUserCatalog.loadUser(identityUrl, Domain.QUAVAZA.DOMAIN,
                UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        if (targetUserData.accountExists() && targetUserData.haveCredentialWithId(identityUrl)) {
            logger.debug("identity already bind into some local account, identity: {}", identityUrl);
            return;
        }

        // The current user's account must exist, because getUserId dereferences it without a
        // check.
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(currentUserEmail, Domain.QUAVAZA.DOMAIN,
                UserData.UserDataParts.EFFECTIVE_ROLES));
        OpenIdCredential credential = createOpenIdCredential(userData.getUserId(), identityUrl);
        userData.addIdentifier(identityUrl);
        try {
            // The credential is added before the user update that saves the new identifier.
            quavazaUserCatalog.addCredential(credential);
            quavazaUserCatalog.updateUser(userData.getUser());
            logger.debug("identity : {}, successfully bind into account, account email : {}", identityUrl, currentUserEmail);
        } catch (Exception e) {
            logger.debug("shouldn't happend ", e);
        }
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

}
