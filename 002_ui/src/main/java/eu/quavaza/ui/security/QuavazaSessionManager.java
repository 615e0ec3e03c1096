package eu.quavaza.ui.security;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

import pl.edu.sybeto.yadda.ui.security.SessionManager;
import pl.edu.sybeto.yadda.ui.security.User;

/**
 * The user of one HTTP session (a session-scoped bean): set at login, cleared at logout.
 */
public class QuavazaSessionManager implements SessionManager, LogoutHandler, Serializable {

    private static final long serialVersionUID = 1L;

    private User currentUser;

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
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        logout();
    }
}
