/*
 * Holds the signed-in user of one session: init stores it, either logout method clears it, and
 * setUserProperty writes one setting for that user through the persistence provider, keyed by the
 * user's login. Spring Security's logout hook calls the no-argument logout, so both ways of
 * logging out leave the same state. The provider must be set before setUserProperty runs for a
 * logged-in user.
 */
package eu.quavaza.ui.security;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.services.configuration.PersistenceProvider;
import pl.edu.sybeto.yadda.ui.security.SessionManager;
import pl.edu.sybeto.yadda.ui.security.User;

/**
 * The user of one HTTP session (a session-scoped bean): set at login, cleared at logout. The
 * settings of a logged-in user are kept with the account (persistenceProvider, the user's login as
 * store id).
 */
public class QuavazaSessionManager implements SessionManager, LogoutHandler, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(QuavazaSessionManager.class);

    /**
     * Null before init and after logout; while it is null, setUserProperty stores nothing.
     */
    private User currentUser;

    private PersistenceProvider persistenceProvider;

    @Override
    public void init(User user) {
        currentUser = user;
    }

    @Override
    public User getCurrentUser() {
        return currentUser;
    }

    @Override
    public void logout() {
        currentUser = null;
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (currentUser == null) {
            return;
        }
        // The store takes a map of names to value lists, so one setting becomes a one-entry map
        // with a one-value list, e.g. ("lang", "en") gives {lang=[en]}.
        Map<String, List<String>> parameters = Collections.singletonMap(name, Collections.singletonList(value));
        try {
            persistenceProvider.store(currentUser.getLogin(), parameters);
        } catch (ConfigurationServiceException e) {
            // A failed store is only logged; the caller is not told and the setting is not kept.
            logger.warn("setting " + name + " of " + currentUser.getLogin() + " not kept", e);
        }
    }

    public void setPersistenceProvider(PersistenceProvider persistenceProvider) {
        this.persistenceProvider = persistenceProvider;
    }

    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        // The request, response and authentication are not used; only the session's user is
        // cleared.
        logout();
    }
}
