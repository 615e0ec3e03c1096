/*
 * Extends DefaultUser with a separate id stored alongside the login. Each constructor passes its
 * other arguments to the matching superclass constructor and then records the id. The short id is
 * not stored; UserPublicPageController derives it from the full id on every call.
 */
package eu.quavaza.ui.security.impl;

import eu.quavaza.ui.user.UserPublicPageController;

import java.util.Map;

import pl.edu.sybeto.yadda.ui.security.impl.DefaultUser;

public class QuavazaDefaultUser extends DefaultUser {
    
    /**
     * Set only by the constructors; there is no setter.
     */
    private String id;

    public QuavazaDefaultUser(String id, String login, String password,
            String name, String email, boolean active,
            Map<String, String> attributes) {
        super(login, password, name, email, active, attributes);
        this.id = id;
    }

    public QuavazaDefaultUser(String id, String login, String password,
            String name, String email) {
        super(login, password, name, email);
        this.id = id;
    }

    public QuavazaDefaultUser(String id, String login, String password,
            String name, String email,
            Map<String, String> attributes) {
        super(login, password, name, email, attributes);
        this.id = id;
    }
    
    public String getId() {
        return id;
    }
    
    
    public String getShortId() {
        return UserPublicPageController.getShortIdFromFullId(id);
    }
}
