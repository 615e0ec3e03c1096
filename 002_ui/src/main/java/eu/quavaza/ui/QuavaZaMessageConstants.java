/*
 * Holds the string keys under which user-facing messages are looked up, grouped by the check or
 * error that raises them; the class holds only the key values and no logic.
 */
package eu.quavaza.ui;

public class QuavaZaMessageConstants {

        /**
         * These four, unlike the rest, are not final, so they can be reassigned at run time and
         * are not compile-time constants copied into the classes that use them.
         */
        public static String MESSAGE_NOT_EQUAL_EMAIL_CONFIRMATION = "msg.user.notEqualEmailConfirmation";
        
        public static String SEARCH_ERROR_SERVICE_UNAVAILABLE = "search.query.service.unavailable";
        public static String SEARCH_ERROR_QUERY_TOO_GENERAL = "search.query.error.too.general";
        
        public static String MESSAGE_NO_SUCH_USER = "msg.login.loginFailed";
        
        /**
         * Validation message keys, one for each profile field, from first name through to
         * biography.
         */
        public static final String MESSAGE_VALIDATION_USER_FIRSTNAME = "msg.user.validation.firstname";
        public static final String MESSAGE_VALIDATION_USER_SURNAME = "msg.user.validation.surname";
        public static final String MESSAGE_VALIDATION_USER_INSTITUTION = "msg.user.validation.institution";
        public static final String MESSAGE_VALIDATION_USER_LEVEL = "msg.user.validation.level";
        public static final String MESSAGE_VALIDATION_USER_LOCATION = "msg.user.validation.location";
        public static final String MESSAGE_VALIDATION_USER_SUBJECTS = "msg.user.validation.subjects";
        public static final String MESSAGE_VALIDATION_USER_BIOGRAPHY = "msg.user.validation.biography";

        /**
         * Keys for missing required values on login: the login email, the password and its
         * confirmation.
         */
        public static final String MESSAGE_NO_USER_LOGIN_EMAIL = "msg.user.no.mail.login";
        public static final String MESSAGE_NO_USER_PASSWORD = "msg.user.no.password";
        public static final String MESSAGE_NO_USER_PASSWORD_CONFIRMATION = "msg.user.no.password.confirmation";
        
        /**
         * Name and surname each have a key for a missing value and one for a value that is too
         * long; institution has only the too-long key.
         */
        public static final String MESSAGE_NO_USER_NAME = "msg.user.no.name";
        public static final String MESSAGE_USER_NAME_TOO_LONG = "msg.user.name.too.long";
        
        public static final String MESSAGE_NO_USER_SURNAME = "msg.user.no.surname";
        public static final String MESSAGE_USER_SURNAME_TOO_LONG = "msg.user.surname.too.long";
        
        public static final String MESSAGE_USER_INSTITUTION_TOO_LONG = "msg.user.institution.too.long";
        
        /**
         * Keys for a missing email and a missing email confirmation, kept apart from the format
         * and mismatch keys below.
         */
        public static final String MESSAGE_NO_USER_EMAIL = "msg.no.user.email";
        public static final String MESSAGE_NO_USER_EMAIL_CONFIRMATION = "msg.no.user.email.confirmation";
        
        /**
         * Format, length and confirmation keys for the login email, the password and the email,
         * each kept as its own distinct key.
         */
        public static final String MESSAGE_USER_LOGIN_EMAIL_VALIDATION = "msg.user.validation.mail.login";
        public static final String MESSAGE_VALIDATION_USER_PASSWORD = "msg.user.validation.password.format";
        public static final String MESSAGE_USER_PASSWORD_TOO_SHORT = "msg.user.password.too.short";
        public static final String MESSAGE_USER_PASSWORD_TOO_LONG = "msg.user.password.too.long";
        public static final String MESSAGE_USER_PASSWORD_NOT_CONFIRMED = "msg.user.password.not.confirmed";
        public static final String MESSAGE_USER_EMAIL_BAD_PATTERN = "msg.user.email.bad.email.pattern";
        public static final String MESSAGE_USER_EMAIL_NOT_CONFIRMED = "msg.user.email.not.confirmed";
        
        /**
         * Too-long keys for level, location, subjects and biography, the free-text fields that
         * have no missing-value key.
         */
        public static final String MESSAGE_USER_LEVEL_TOO_LONG = "msg.user.level.too.long";
        public static final String MESSAGE_USER_LOCATION_TOO_LONG = "msg.user.location.too.long";
        public static final String MESSAGE_USER_SUBJECTS_TOO_LONG = "msg.user.subjects.too.long";
        public static final String MESSAGE_USER_BIOGRAPHY_TOO_LONG = "msg.user.biography.too.long";
        
        /**
         * Key used when a list is saved without a name.
         */
        public static final String MESSAGE_LISTS_NAME_EMPTY = "msg.lists.validation.no.name";
        
        /**
         * Key used when a reference lookup is asked for with no text.
         */
        public static final String MESSAGE_NO_REFS_LOOKUP_TEXT = "msg.no.refs.lookup.text";
}
