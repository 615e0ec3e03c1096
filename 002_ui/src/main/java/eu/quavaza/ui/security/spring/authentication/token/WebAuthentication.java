package eu.quavaza.ui.security.spring.authentication.token;

import org.springframework.security.core.Authentication;

/**
 * Marker interface for web application authentications.
 */
public interface WebAuthentication extends Authentication {

}
