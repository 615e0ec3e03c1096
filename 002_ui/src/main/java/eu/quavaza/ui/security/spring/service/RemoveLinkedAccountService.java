/*
 * Removes one of a web user's linked accounts by deleting its OpenID credential from the user
 * catalog, and returns true only when a credential was deleted. The request is refused early in
 * three cases: the id is not among the user's linked accounts, no account is found for it, or that
 * account has no OpenID credential for the id. A credential that is already gone at delete time is
 * logged and reported as false.
 */
package eu.quavaza.ui.security.spring.service;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.service2.user.exception.CredentialNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class RemoveLinkedAccountService {

    private Logger logger = LoggerFactory.getLogger(RemoveLinkedAccountService.class);
    private QuavazaUserCatalog quavazaUserCatalog;

    public boolean removeAccount(WebUser webUser, String linkedAccountId) {
        // Ids not listed among the session user's linked accounts are refused before any catalog
        // call.
        if(doesNotHave(linkedAccountId, webUser))
            return false;
        // The account is looked up by the linked id itself, in the QUAVAZA domain.
        UserDataWrapper userWrapper =new UserDataWrapper(quavazaUserCatalog.loadUser(linkedAccountId, Domain.QUAVAZA.DOMAIN,
                UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA));
        if (userWrapper.accountNotExists())
            return false;
        String credentialId = userWrapper.getOpenIdCredentialIdFor(linkedAccountId);
        // Without an OpenID credential matching the id there is nothing to delete, so the method
        // reports failure.
        if(credentialId==null) return false;
        try {
            quavazaUserCatalog.deleteCredential(credentialId);
            return true;
        } catch (CredentialNotFoundException e) {
            logger.debug("failed delete credential",e);
        }
        return false;
    }

    private boolean doesNotHave(String linkedAccountId, WebUser webUser) {
        return !have(linkedAccountId, webUser);
    }

    private boolean have(String linkedAccountId, WebUser webUser) {
        return webUser.getLinkedAccounts().contains(linkedAccountId);
    }

    @Required
    public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
        this.quavazaUserCatalog = quavazaUserCatalog;
    }
}
