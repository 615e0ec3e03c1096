/*
 * Holds the string keys of the user attribute map. Registration stores the name, email, biography,
 * institution, level, location and subjects keys when it creates a user. Authentication reads the
 * first name, last name and email keys to build the logged-in user's display name and address.
 */
package eu.quavaza.ui.security;

public class UserAttributes {

    /**
     * Profile keys; registration fills all of this group except newEmail, activationToken and
     * externalIdentifierUrl, using the form values checked for length.
     */
    public static final String ATTRIBUTE_FIRST_NAME                 = "firstName";
    public static final String ATTRIBUTE_LAST_NAME                  = "lastName";
    public static final String ATTRIBUTE_EMAIL                      = "email";
    public static final String ATTRIBUTE_NEW_EMAIL                  = "newEmail";
    public static final String ATTRIBUTE_BIOGRAPHY                  = "biography";
    public static final String ATTRIBUTE_INSTITUTION                = "institution";
    public static final String ATTRIBUTE_LEVEL                      = "level";
    public static final String ATTRIBUTE_LOCATION                   = "location";
    public static final String ATTRIBUTE_SUBJECTS                   = "subjects";
    public static final String ATTRIBUTE_ACTIVATION_TOKEN           = "activationToken";
    public static final String ATTRIBUTE_EXTERNAL_IDENTIFIER_URL    = "externalIdentifierUrl";
    
    /**
     * Account bookkeeping keys, none of which is written when a user registers.
     */
    public static final String ATTRIBUTE_SENDING_MAIL_TYPE          = "sendingMailType";
    public static final String ATTRIBUTE_LOGIN_TIME                 = "loginTime";
    public static final String ATTRIBUTE_EMAIL_SEND_TIME            = "emailSendTime";
    public static final String ATTRIBUTE_CREDENTIAL_ID_TO_ACTIVATE  = "credentialIdToActivate";
    public static final String ATTRIBUTE_SEND_MAIL_TOKEN            = "sendMailToken";
    public static final String ATTRIBUTE_ACCOUNT_STATUS             = "accountStatus";
    public static final String ATTRIBUTE_REMEMBER_ME_TOKEN          = "rememberMeToken";
    
    /**
     * Keys that share the com prefix, kept apart from the other groups.
     */
    public static final String ATTRIBUTE_COM_EXTERNAL_IDENTIFIER_URL = "comExternalIdentifierUrl";
    public static final String ATTRIBUTE_COM_BIND_TO_LOCAL_TOKEN = "comBindToLocalToken";
    
    public static final String ATTRIBUTE_COM_CONFIRM_CHANGE_PASSWORD_TOKEN  = "comConfirmChangePasswordToken";
    public static final String ATTRIBUTE_COM_CONFIRM_RESET_PASSWORD_REQUEST_TOKEN  = "comConfirmResetPasswordRequestToken";
    public static final String ATTRIBUTE_COM_CONFIRM_ACCOUNT_DELETE_REQUEST_TOKEN  = "comConfirmAccountDeleteRequestToken";
}
