/*
 * Subclass of UserDataForm that adds no fields or behaviour.
 */
package eu.quavaza.ui.security.forms;

public class UserChangeDataForm extends UserDataForm {

}
