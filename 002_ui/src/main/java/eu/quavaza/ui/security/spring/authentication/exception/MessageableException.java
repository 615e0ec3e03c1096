/*
 * Exposes a message code and the parameters to fill into that message.
 */
package eu.quavaza.ui.security.spring.authentication.exception;

public interface MessageableException {

	String getMessageCode();

	Object[] getParameters();
}
