package eu.quavaza.ui.security.spring.service.accessors;

import eu.quavaza.ui.security.spring.ExternalUser;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;

import org.springframework.security.core.Authentication;

/**
 * Returns logged user data in quavaza format from spring security context
 */

public interface SecurityAccessor {


    /**
     * Each accessor reads the current Spring security context; the typed variants narrow the
     * principal or the authentication to one QUAVAZA type.
     */
    Object getCurrentPrincipal();

    WebUser getCurrentWebUser();

    ExternalUser getCurrentExternalUser();

    Authentication getCurrentAuthentication();

    QuavazaAuthentication getCurrentQuavazaAuthentication();


}
