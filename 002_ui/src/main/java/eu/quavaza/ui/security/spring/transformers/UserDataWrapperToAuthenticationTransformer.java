/*
 * Turns a UserDataWrapper into an authenticated QuavazaAuthentication. The delegate transformer
 * builds the WebUser principal, and the wrapper supplies the granted authorities and the
 * remember-me token attribute. The delegate must be set through its setter before transform is
 * called.
 */
package eu.quavaza.ui.security.spring.transformers;

import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

/**
 * Transform UserData to QuavazaAuthentication
 */
public class UserDataWrapperToAuthenticationTransformer implements Transformer<UserDataWrapper, QuavazaAuthentication> {

    /**
     * Injected by setter; if it is left unset, transform throws a NullPointerException on its
     * first line.
     */
    private Transformer<UserDataWrapper, WebUser> userDataWrapperToWebUserTransformer;

    @Override
    public QuavazaAuthentication transform(UserDataWrapper userDataWrapper) {
        WebUser webUser = userDataWrapperToWebUserTransformer.transform(userDataWrapper);
        List<GrantedAuthority> authorities = userDataWrapper.getGrantedAuthorities();
        // The remember-me attribute may be absent, and whatever getAttr returns is passed on as
        // the credentials.
        return createAuthentication(webUser, authorities, userDataWrapper.getAttr(UserAttributes.ATTRIBUTE_REMEMBER_ME_TOKEN));
    }

    private QuavazaAuthentication createAuthentication(WebUser webUser, List<GrantedAuthority> authorities, String rememberMeCredentials) {
        QuavazaAuthentication authentication = new QuavazaAuthentication(webUser, authorities, rememberMeCredentials);
        // The token is flagged as authenticated at once; this class does not check any
        // credentials.
        authentication.setAuthenticated(true);

        return authentication;
    }

    public void setUserDataWrapperToWebUserTransformer(Transformer<UserDataWrapper, WebUser> userDataWrapperToWebUserTransformer) {
        this.userDataWrapperToWebUserTransformer = userDataWrapperToWebUserTransformer;
    }
}
