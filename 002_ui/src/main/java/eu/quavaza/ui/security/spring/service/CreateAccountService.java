/*
 * Both create methods differ only in the credential they build (a password or an OpenID
 * identifier) and in the confirmation path put in the mail; both run through create. Both
 * activation methods run through activate, which splits the clicked token, loads the account by
 * its e-mail part, compares the whole token with the stored attribute, switches INACTIVE
 * credentials to ACTIVE and then drops the attribute. Most outcomes reach the UI through the
 * notification service as well as the boolean result; changeData reports only by its result. Every
 * collaborator comes in through a required setter.
 */
package eu.quavaza.ui.security.spring.service;

import com.google.common.collect.Iterables;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.controllers.CreateAccountController;
import eu.quavaza.ui.security.forms.ExternalUserRegistrationForm;
import eu.quavaza.ui.security.forms.UserChangeDataForm;
import eu.quavaza.ui.security.forms.UserDataForm;
import eu.quavaza.ui.security.forms.UserRegistrationForm;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.authentication.token.MailTokenGenerator;
import eu.quavaza.ui.security.spring.helper.CredentialMatcher;
import eu.quavaza.ui.security.spring.helper.CredentialPattern;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;
import eu.quavaza.ui.security.spring.transformers.Transformer;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.credential.OpenIdCredential;
import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Creates accounts with an INACTIVE credential and an activationToken attribute, mails the token
 * (e-mail as its suffix), and activates the account when the token comes back. Also changes the
 * profile data.
 */
public class CreateAccountService {

    Logger logger = LoggerFactory.getLogger(CreateAccountService.class);

    private QuavazaUserCatalog quavazaUserCatalog;

    private NotificationUIService notificationUIService;

    private MailTokenGenerator mailTokenGenerator;

    private MailConfirmationService mailConfirmationService;

    private Transformer<UserDataForm, User> userDataFormToUserTransformer;

    /**
     * The password is put on the credential as the form gives it; the mailed link leads to
     * MAIL_CLICK_RECEIVER.
     */
    public boolean createLocal(UserRegistrationForm form, Locale locale) {
        LoginPasswordCredential credential = new LoginPasswordCredential();
        credential.setPassword(form.getPassword());
        return create(form, credential, locale, CreateAccountController.MAIL_CLICK_RECEIVER);
    }

    /**
     * The identifier goes on the credential here and, in create, also into the user's identifiers.
     */
    public boolean createLocalForExternalUser(ExternalUserRegistrationForm form, Locale locale) {
        OpenIdCredential credential = new OpenIdCredential();
        credential.setOpenIdIdentifier(form.getIdentifier());
        return create(form, credential, locale, CreateAccountController.OPEN_ID_MAIL_CLICK_RECEIVER);
    }

    private boolean create(UserDataForm form, Credential credential, Locale locale, String confirmPath) {
        // An e-mail already known in the QUAVAZA domain stops creation before anything is written
        // or mailed.
        if (quavazaUserCatalog.loadUser(form.getEmail(), Domain.QUAVAZA.DOMAIN) != null) {
            logger.debug("email {} is already used", form.getEmail());
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_USER_EMAIL_IS_ALREADY_USED);
            return false;
        }
        User user = userDataFormToUserTransformer.transform(form);
        // Only an OpenID credential adds its identifier to the user, and this happens before the
        // user is stored so it is saved with it.
        if (credential instanceof OpenIdCredential) {
            user.getIdentifiers().add(((OpenIdCredential) credential).getOpenIdIdentifier());
        }
        // The e-mail is the token's suffix so that activate can split it back out and find the
        // account from the token alone.
        String token = mailTokenGenerator.generateTokenWithSuffix(user, form.getEmail());
        // Put on the user before addUser so it is stored with the account; activate later compares
        // the clicked token with it.
        user.getAttributes().put(UserAttributes.ATTRIBUTE_ACTIVATION_TOKEN, token);
        try {
            // addUser must come first, since the credential can only be bound to the id it
            // returns.
            credential.setUserId(quavazaUserCatalog.addUser(user));
            credential.setStatus(Credential.STATUS.INACTIVE);
            credential.setExpireDate(0L);
            quavazaUserCatalog.addCredential(credential);
        } catch (Exception e) {
            logger.debug("failed create account " + form.getEmail(), e);
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_FAILED_CREATE_ACCOUNT);
            return false;
        }
        // Reached only after both store calls succeed; the mail carries the token and the path the
        // click leads back to.
        mailConfirmationService.notifyAboutAccountCreation(form.getFirstName(), form.getLastName(), locale,
                        form.getEmail(), token, confirmPath);
        notificationUIService.notifyUIabout(UserService.MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
        return true;
    }

    public boolean activateAccount(String clickToken) {
        return activate(clickToken);
    }

    /**
     * Same as activateAccount: the INACTIVE credentials found on the account, not the entry point,
     * decide what is activated.
     */
    public boolean activateAccountForExternalUser(String clickToken) {
        return activate(clickToken);
    }

    /**
     * Activates the INACTIVE credentials of the account named by the token's e-mail part, when
     * the token equals the stored activationToken.
     */
    private boolean activate(String clickToken) {
        // The token must split into exactly two parts; the second is taken as the e-mail, as
        // create put it there as suffix.
        String[] splites = Iterables.toArray(MailTokenGenerator.SPLITTER.split(clickToken), String.class);
        if (splites.length != 2) {
            logger.debug("failed activate account, wrong token : {}", clickToken);
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_FAILED_ACCOUNT_ACTIVATE);
            return false;
        }
        // loadUser can return null, as create's check shows; the wrapper takes it and
        // accountNotExists reports it next.
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(splites[1], Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SENSITIVE_DATA));
        if (userData.accountNotExists() || userData.isAccountDeleted()) {
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_FAILED_ACCOUNT_ACTIVATE);
            return false;
        }
        // An account with no token that is already active gets an info message, not an error; an
        // active account still holding a token goes on to the token check.
        if (userData.accountDoesNotHaveActivationToken() && userData.accountActive()) {
            notificationUIService.notifyUIabout(UserService.MC.MESSAGE_ACCOUNT_IS_ALREADY_ACTIVE);
            return false;
        }
        // The whole clicked token must equal the stored attribute, not just its first part.
        if (userData.notMatchesAttr(UserAttributes.ATTRIBUTE_ACTIVATION_TOKEN, clickToken)) {
            logger.debug("failed activate account, wrong token : {}", clickToken);
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_FAILED_ACCOUNT_ACTIVATE);
            return false;
        }
        // Only INACTIVE credentials are matched, so ones already ACTIVE are not touched.
        CredentialMatcher matcher = new CredentialPattern.Builder().credentialStatus(Credential.STATUS.INACTIVE)
                        .build().matcher(userData.getUserData());
        try {
            // Walks the matcher as a list, head then tail, until it is empty; each credential is
            // stored as soon as it is switched.
            for (; matcher.isNotEmpty(); matcher = matcher.tail()) {
                Credential credential = matcher.head();
                credential.setStatus(Credential.STATUS.ACTIVE);
                quavazaUserCatalog.updateCredential(credential);
            }
            // The token is dropped only after all credentials are updated, so a later click with
            // the same token no longer matches.
            userData.removeAttr(UserAttributes.ATTRIBUTE_ACTIVATION_TOKEN);
            quavazaUserCatalog.updateUser(userData.getUser());
        } catch (Exception e) {
            logger.debug("failed activate account " + splites[1], e);
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_FAILED_ACCOUNT_ACTIVATE);
            return false;
        }
        notificationUIService.notifyUIabout(UserService.MC.MESSAGE_USER_ACCOUNT_SUCCESSFULLY_ACTIVATED);
        return true;
    }

    /**
     * Mails the stored activation token again, for an account not yet activated.
     */
    public boolean resendConfirmationMail(String email, Locale locale) {
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(email, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        if (userData.accountNotExists() || userData.isAccountDeleted()) {
            notificationUIService.notifyUIaboutError(UserService.MC.MESSAGE_ACCOUNT_WITH_THIS_MAIL_NOT_EXIST);
            return false;
        }
        // Unlike activate, either condition alone is enough here: an active account, or one
        // without a token, gets no mail.
        if (userData.accountActive() || userData.accountDoesNotHaveActivationToken()) {
            notificationUIService.notifyUIabout(UserService.MC.MESSAGE_ACCOUNT_IS_ALREADY_ACTIVE);
            return false;
        }
        // The path follows the account's credentials, a login/password credential giving the local
        // path, so it matches what create mailed.
        String confirmPath = userData.haveLoginPasswordCredential() ? CreateAccountController.MAIL_CLICK_RECEIVER
                        : CreateAccountController.OPEN_ID_MAIL_CLICK_RECEIVER;
        // Names come from stored attributes, not a form, and the same stored token is mailed
        // again, so a link from an earlier mail still matches.
        mailConfirmationService.notifyAboutAccountCreation(userData.getAttr(UserAttributes.ATTRIBUTE_FIRST_NAME), userData.getAttr(UserAttributes.ATTRIBUTE_LAST_NAME),
                        locale, email, userData.getAttr(UserAttributes.ATTRIBUTE_ACTIVATION_TOKEN), confirmPath);
        notificationUIService.notifyUIabout(UserService.MC.MESSAGE_PLEASE_CHECK_YOUR_INBOX_FOR_AN_CONFIRMATION_MAIL);
        return true;
    }

    /**
     * Writes the profile fields of the form to the account of the e-mail.
     */
    public boolean changeData(UserChangeDataForm form, String userEmail) {
        UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(userEmail, Domain.QUAVAZA.DOMAIN,
                        UserData.UserDataParts.EFFECTIVE_ROLES));
        if (userData.accountNotExists()) {
            return false;
        }
        // Seven profile attributes are overwritten from the form; e-mail, credentials and the
        // activation token are left as they are.
        userData.addAttr(UserAttributes.ATTRIBUTE_FIRST_NAME, form.getFirstName());
        userData.addAttr(UserAttributes.ATTRIBUTE_LAST_NAME, form.getLastName());
        userData.addAttr(UserAttributes.ATTRIBUTE_INSTITUTION, form.getInstitution());
        userData.addAttr(UserAttributes.ATTRIBUTE_LEVEL, form.getLevel());
        userData.addAttr(UserAttributes.ATTRIBUTE_LOCATION, form.getLocation());
        userData.addAttr(UserAttributes.ATTRIBUTE_SUBJECTS, form.getSubjects());
        userData.addAttr(UserAttributes.ATTRIBUTE_BIOGRAPHY, form.getBiography());
        try {
            quavazaUserCatalog.updateUser(userData.getUser());
        } catch (UserNotFoundException e) {
            logger.debug("failed change data of " + userEmail, e);
            return false;
        }
        return true;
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
    public void setUserDataFormToUserTransformer(Transformer<UserDataForm, User> userDataFormToUserTransformer) {
        this.userDataFormToUserTransformer = userDataFormToUserTransformer;
    }
}
