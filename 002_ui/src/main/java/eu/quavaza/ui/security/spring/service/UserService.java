/*
 * Serves as the entry point for account actions from the web layer, delegating each one to a
 * dedicated service and then adjusting the session. After a change to the stored user it calls
 * reauthenticate so the security context reflects the update. Such changes include activation, a
 * data or email change, identity binding and removal of a linked account. After steps that send a
 * mail it shows the check-your-inbox message. The current user, authentication or external user
 * comes from the security accessor, and the methods that use it expect one to be present.
 */
package eu.quavaza.ui.security.spring.service;

import eu.quavaza.ui.security.forms.ChangePasswordForm;
import eu.quavaza.ui.security.forms.ExternalUserRegistrationForm;
import eu.quavaza.ui.security.forms.UserChangeDataForm;
import eu.quavaza.ui.security.forms.UserRegistrationForm;
import eu.quavaza.ui.security.spring.ExternalUser;
import eu.quavaza.ui.security.spring.UserSecurityService;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.service.accessors.SecurityAccessor;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;

public class UserService {

    protected Logger logger = LoggerFactory.getLogger(UserService.class);
    private NotificationUIService notificationUIService;
    private UserSecurityService securityService;
    /**
     * Supplies the current web user, external user and authentication for the methods below.
     */
    private SecurityAccessor securityAccessor;
    private CreateAccountService createAccountService;
    private ChangeEmailService changeEmailService;
    private BindAccountService bindAccountService;
    private ChangePasswordService changePasswordService;
    private ResetAccountPasswordService resetAccountPasswordService;
    private DeleteAccountService deleteAccountService;
    private RemoveLinkedAccountService removeLinkedAccountService;

    public boolean createLocal(UserRegistrationForm form, Locale locale) {
        return createAccountService.createLocal(form, locale);
    }

    /**
     * Reauthenticates only on success, so the session picks up the activated account; on failure
     * the session is left unchanged.
     */
    public boolean activateAccount(String clickToken) {
        boolean success = createAccountService.activateAccount(clickToken);
        if (success) {
            securityService.reauthenticate();
            return true;
        }
        return false;

    }

    /**
     * Registration for a user who signed in with an external identity; the delegate's result is
     * passed through unchanged.
     */
    public boolean createLocalForExternalUser(ExternalUserRegistrationForm form, Locale locale) {
        return createAccountService.createLocalForExternalUser(form, locale);
    }

    /**
     * Unlike activateAccount, no reauthentication follows here.
     */
    public boolean activateAccountForExternalUser(String clickToken) {
        return createAccountService.activateAccountForExternalUser(clickToken);
    }

    /**
     * Changes the data of the logged-in user, identified by its email, and reauthenticates on
     * success.
     */
    public boolean changeData(UserChangeDataForm form) {
        WebUser currentUser = securityAccessor.getCurrentWebUser();
        String userEmail = currentUser.getEmail();
        boolean success = createAccountService.changeData(form, userEmail);
        if (success) {
            securityService.reauthenticate();
            return true;
        }
        return false;

    }

    public void resendConfirmationMail(String email, Locale locale) {
        createAccountService.resendConfirmationMail(email, locale);
    }

    /**
     * The email service receives the current authentication, and the inbox message is shown only
     * when the change-email step succeeds.
     */
    public boolean changeEmail(String newEmail, Locale locale) {
        Authentication authentication = securityAccessor.getCurrentAuthentication();
        if (changeEmailService.changeEmail(newEmail, locale, authentication)) {
            notificationUIService.notifyUIabout(MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
            return true;
        }
        return false;
    }

    public boolean activateNewEmail(String clickToken) {
        boolean success = changeEmailService.activateNewEmail(clickToken);
        if (success) {
            securityService.reauthenticate();
            return true;
        }
        return false;
    }

    /**
     * Binds the current external identity to the local account with this email, so the request
     * must carry an external user.
     */
    public boolean bindToLocal(String email, Locale locale) {
        ExternalUser externalUser = securityAccessor.getCurrentExternalUser();
        if (bindAccountService.bindToLocal(email, externalUser.getIdentifier(), locale)) {
            notificationUIService.notifyUIabout(MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
            return true;
        }
        return false;
    }

    /**
     * Reauthenticates after a successful binding so the session includes the bound identity; on
     * failure nothing is shown or returned.
     */
    public void confirmExternalIdentityBinding(String clickToken) {
        if (bindAccountService.activateExternalIdentityBinding(clickToken)) {
            securityService.reauthenticate();
        }
    }

    /**
     * On success the session is rebuilt with form.getPassword() as the credential, unlike the
     * other methods, which call plain reauthenticate.
     */
    public boolean changePassword(ChangePasswordForm form, Locale locale) {
        Authentication authentication = securityAccessor.getCurrentAuthentication();
        boolean success = changePasswordService.changePassword(authentication, form, locale);
        if (success) {
            securityService.reauthenticateUsingCredential(form.getPassword());
            return true;
        }
        return false;
    }

    /**
     * Binds an identity URL to the logged-in user, with no result and no reauthentication.
     */
    public void bindToCurrentUserIdentity(String identityUrl) {
        WebUser webUser = securityAccessor.getCurrentWebUser();
        bindAccountService.bindToLocalUserIdentity(webUser.getEmail(), identityUrl);
    }

    /**
     * The reset service already shows its own error on failure; this method adds the inbox message
     * on success.
     */
    public boolean sendPasswordResetToken(String email, Locale locale) {
        if (resetAccountPasswordService.sendPasswordResetToken(email, locale)) {
            notificationUIService.notifyUIabout(MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
            return true;
        }
        return false;
    }

    /**
     * Second reset step, driven by the mailed link; shows the inbox message once the new-password
     * mail has been sent.
     */
    public void generateNewPasswordAndSendItViaEmail(String clickToken, Locale locale) {
        if (resetAccountPasswordService.generateNewPasswordAndSendItViaEmail(clickToken, locale)) {
            notificationUIService.notifyUIabout(MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
        }
    }

    /**
     * Sends the delete token for the logged-in user's email, then logs the user out before showing
     * the inbox message. The session is untouched if sending fails.
     */
    public void sendDeleteAccountToken(Locale locale, HttpServletRequest request, HttpServletResponse response) {
        String userLogin = securityAccessor.getCurrentWebUser().getEmail();
        if (deleteAccountService.sendDeleteAccountToken(userLogin, locale)) {
            securityService.logout(request, response);
            notificationUIService.notifyUIabout(MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
        }
    }

    /**
     * Deletion is fully delegated, and its outcome is not checked here.
     */
    public void deleteAccount(String clickToken) {
        deleteAccountService.deleteAccount(clickToken);
    }

    /**
     * Reauthenticates only when a credential was actually deleted, so the session reflects the
     * removed account.
     */
    public void removeLinkedAccount(String id) {
        WebUser webUser = securityAccessor.getCurrentWebUser();
        if (removeLinkedAccountService.removeAccount(webUser, id))
            securityService.reauthenticate();
    }


    @Required
    public void setNotificationUIService(NotificationUIService notificationUIService) {
        this.notificationUIService = notificationUIService;
    }

    @Required
    public void setSecurityService(UserSecurityService securityService) {
        this.securityService = securityService;
    }

    @Required
    public void setCreateAccountService(CreateAccountService createAccountService) {
        this.createAccountService = createAccountService;
    }

    @Required
    public void setChangeEmailService(ChangeEmailService changeEmailService) {
        this.changeEmailService = changeEmailService;
    }

    @Required
    public void setSecurityAccessor(SecurityAccessor securityAccessor) {
        this.securityAccessor = securityAccessor;
    }

    @Required
    public void setBindAccountService(BindAccountService bindAccountService) {
        this.bindAccountService = bindAccountService;
    }


    @Required
    public void setChangePasswordService(ChangePasswordService changePasswordService) {
        this.changePasswordService = changePasswordService;
    }

    @Required
    public void setResetAccountPasswordService(ResetAccountPasswordService resetAccountPasswordService) {
        this.resetAccountPasswordService = resetAccountPasswordService;
    }

    @Required
    public void setDeleteAccountService(DeleteAccountService deleteAccountService) {
        this.deleteAccountService = deleteAccountService;
    }

    @Required
    public void setRemoveLinkedAccountService(RemoveLinkedAccountService removeLinkedAccountService) {
        this.removeLinkedAccountService = removeLinkedAccountService;
    }

    /**
     * Message keys for UI notifications; of these, only
     * MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL is used in this class.
     */
    public static class MC {
        public static final String MESSAGE_USER_EMAIL_IS_ALREADY_USED = "page.registration.failure.user.exists";
        public static final String MESSAGE_FAILED_CREATE_ACCOUNT = "msg.failed.create.account";
        public static final String MESSAGE_USER_ACCOUNT_SUCCESSFULLY_ACTIVATED = "msg.user.account.successfully.activated";
        public static final String MESSAGE_FAILED_ACCOUNT_ACTIVATE = "msg.user.failed.account.activate";
        public static final String MESSAGE_ACCOUNT_WITH_THIS_MAIL_NOT_EXIST = "msg.account.with.this.mail.not.exist";
        public static final String MESSAGE_ACCOUNT_IS_ALREADY_ACTIVE = "msg.account.is.already.active";
        public static final String MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL = "msg.please.check.your.inbox.for.an.confirmation.mail.from.us";

    }

}
