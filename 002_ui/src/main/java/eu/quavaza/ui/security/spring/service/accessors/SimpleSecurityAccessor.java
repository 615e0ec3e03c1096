/*
 * Reads the authentication held in Spring's SecurityContextHolder and returns it either as is or
 * narrowed to a QUAVAZA type. The typed getters are built on getCurrentPrincipal and
 * getCurrentAuthentication, and each returns null rather than throwing when nothing is set or the
 * type does not match.
 */
package eu.quavaza.ui.security.spring.service.accessors;

import eu.quavaza.ui.security.spring.ExternalUser;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.authentication.token.QuavazaAuthentication;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service("securityAccessor")
public class SimpleSecurityAccessor implements SecurityAccessor {

    @Override
    public Object getCurrentPrincipal() {
        // The context can hold no authentication, and returning null here keeps getPrincipal from
        // being called on null.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth == null) {
            return null;
        }
        return auth.getPrincipal();
    }

    @Override
    public WebUser getCurrentWebUser() {
        // instanceof is false for null, so a missing principal and a principal of another type
        // both give null.
        Object princ = getCurrentPrincipal();
        if (princ instanceof WebUser) {
            return (WebUser) princ;
        }
        return null;
    }

    @Override
    public ExternalUser getCurrentExternalUser() {
        Object princ = getCurrentPrincipal();
        if (princ instanceof ExternalUser) {
            return (ExternalUser) princ;
        }
        return null;
    }

    @Override
    public Authentication getCurrentAuthentication() {
        return SecurityContextHolder.getContext().getAuthentication();
    }

    @Override
    public QuavazaAuthentication getCurrentQuavazaAuthentication() {
        // A plain Spring Authentication that is not a QuavazaAuthentication gives null, the same
        // as having no authentication at all.
        Authentication auth = getCurrentAuthentication();
        if (auth instanceof QuavazaAuthentication) {
            return (QuavazaAuthentication) auth;
        } else {
            return null;
        }
    }
}
