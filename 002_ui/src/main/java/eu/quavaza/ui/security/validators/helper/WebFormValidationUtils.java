package eu.quavaza.ui.security.validators.helper;

import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.security.validators.EmailValidator;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.Errors;

/*
 * This class provides commons methods for validating profile web forms
 */
public abstract class WebFormValidationUtils {
	//------------------------------------------------
	//		password constraint parameters
	//------------------------------------------------
	private final static int PASSWORD_MIN_LEN = 6;
	private final static int PASSWORD_MAX_LEN = 24;
	/**
	 * These constants are field paths for rejectValue, so they must match the property names of
	 * the bound form object.
	 */
	private final static String PASSWORD = "password";
	private final static String PASSWORD_CONFIRM = "passwordConfirm";

	//------------------------------------------------
	//		email constraint parameters
	//------------------------------------------------
	
	private final static String EMAIL = "email";
	private final static String EMAIL_CONFIRM = "emailConfirm";
	
	// ---------------------------------------------------
	//		first & last name constraint parameters 			
	// ---------------------------------------------------
	
	private final static String FIRST_NAME = "firstName";
	private final static String LAST_NAME = "lastName";
	private final static int NAME_MAX_LEN = 30;
	
	// -------------------------------------------------------
	//		institution name field constraint parameters 			
	// -------------------------------------------------------
	
	private final static String INSTITUTION = "institution";
	private final static int INSTITUTION_MAX_LEN = 100;
	
	// -------------------------------------------------------
	//		academic level name field constraint parameters		 			
	// -------------------------------------------------------
		
	private final static String LEVEL = "level";
	private final static int LEVEL_MAX_LEN = 80;
	
	// -------------------------------------------------------
 	//		location field constraint parameters 			
	// -------------------------------------------------------
	
	private final static String LOCATION = "location";
	private final static int LOCATION_MAX_LEN = 400;
	
	// -------------------------------------------------------
	//		subjects field constraint parameters		 			
	// -------------------------------------------------------
	
	private final static String SUBJECTS = "subjects";
	private final static int SUBJECTS_MAX_LEN = 2000;
	
	// -------------------------------------------------------
	//		biography field constraint parameters		 			
	// -------------------------------------------------------
			
	private final static String BIOGRAPHY = "biography";
	private final static int BIOGRAPHY_MAX_LEN = 7000;
	

	/*
	 * Validate a pair of passwords. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkPassword(final String password, final String passwordConfirm, final Errors errors) {
		
		// A blank password gets only the "no password" error, because the length checks below skip
		// blank values. A whitespace-only value counts as blank.
		if (StringUtils.isBlank(password)){
			errors.rejectValue(PASSWORD, QuavaZaMessageConstants.MESSAGE_NO_USER_PASSWORD, QuavaZaMessageConstants.MESSAGE_NO_USER_PASSWORD);
		}
		if (StringUtils.isBlank(passwordConfirm)){
			errors.rejectValue(PASSWORD_CONFIRM, QuavaZaMessageConstants.MESSAGE_NO_USER_PASSWORD_CONFIRMATION, QuavaZaMessageConstants.MESSAGE_NO_USER_PASSWORD_CONFIRMATION);
		}				
		// Length counts raw characters, including surrounding spaces. Both bounds are inclusive: 6
		// to 24 characters pass, while 5 or 25 are rejected. The limit is passed as message
		// argument {0}.
		if (StringUtils.isNotBlank(password) && password.length() < PASSWORD_MIN_LEN) {
			errors.rejectValue(PASSWORD, QuavaZaMessageConstants.MESSAGE_USER_PASSWORD_TOO_SHORT,	new Integer[] { PASSWORD_MIN_LEN }, QuavaZaMessageConstants.MESSAGE_USER_PASSWORD_TOO_SHORT);
		}
		if (StringUtils.isNotBlank(password) && password.length() > PASSWORD_MAX_LEN) {
			errors.rejectValue(PASSWORD, QuavaZaMessageConstants.MESSAGE_USER_PASSWORD_TOO_LONG, new Integer[] { PASSWORD_MAX_LEN },QuavaZaMessageConstants.MESSAGE_USER_PASSWORD_TOO_LONG);
		}		
		// The comparison is exact and case-sensitive, with no trimming, so "abc" and "abc "
		// differ. Two nulls count as equal, so two missing values produce only the blank errors
		// above.
		if (!ObjectUtils.nullSafeEquals(password, passwordConfirm)) {
			errors.rejectValue(PASSWORD_CONFIRM, QuavaZaMessageConstants.MESSAGE_USER_PASSWORD_NOT_CONFIRMED, QuavaZaMessageConstants.MESSAGE_USER_PASSWORD_NOT_CONFIRMED);
		}
	}
	
	/*
	 * Validate a pair of emails. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkEmail(final String email, final String emailConfirm, final Errors errors)
	{
		if (StringUtils.isBlank(email)){
			errors.rejectValue(EMAIL, QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL, QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL);
		}		
		if (StringUtils.isBlank(emailConfirm)){
			errors.rejectValue(EMAIL_CONFIRM, QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL_CONFIRMATION, QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL_CONFIRMATION);			
		}
						
		// This runs even when the email is blank, unlike the guarded length checks for passwords
		// and names.
		if (EmailValidator.isNotValid(email)){
			errors.rejectValue(EMAIL, QuavaZaMessageConstants.MESSAGE_USER_EMAIL_BAD_PATTERN, QuavaZaMessageConstants.MESSAGE_USER_EMAIL_BAD_PATTERN);
		}
		
		if (!ObjectUtils.nullSafeEquals(email, emailConfirm)) {
			errors.rejectValue(EMAIL_CONFIRM, QuavaZaMessageConstants.MESSAGE_USER_EMAIL_NOT_CONFIRMED, QuavaZaMessageConstants.MESSAGE_USER_EMAIL_NOT_CONFIRMED);
		}
	}	
	
	/*
	 * Validate a first name. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkFirstName(final String firstName, final Errors errors)
	{
		// First and last names are required, unlike the fields checked only by rejectIfTooLong
		// below.
		checkName(firstName, FIRST_NAME, QuavaZaMessageConstants.MESSAGE_NO_USER_NAME, QuavaZaMessageConstants.MESSAGE_USER_NAME_TOO_LONG, NAME_MAX_LEN, errors);
	}
	
	/*
	 * Validate a last name. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkLastName(final String lastName, final Errors errors)
	{
		checkName(lastName, LAST_NAME, QuavaZaMessageConstants.MESSAGE_NO_USER_SURNAME, QuavaZaMessageConstants.MESSAGE_USER_SURNAME_TOO_LONG, NAME_MAX_LEN, errors);
	}
	
	/*
	 * Validate a name field. Collect all discovered errors into "errors" error holder. 	
	 * 
	 * @param name is a name value
	 * @param nameField is a name field code
	 * @param msgBlankCode is a empty name values error code
	 * @param msgTooLongCode is a too long name value error code 
	 * @param maxLen is a maximum allowed name value length 
	 * @param errors is an errors holder
	 * 
	 */
	private static void checkName(final String name, final String nameField, final String msgBlankCode, 
			final String msgTooLongCode, final int maxLen, Errors errors)
	{
		if (StringUtils.isBlank(name)){
			errors.rejectValue(nameField, msgBlankCode, msgBlankCode);
		}
		
		// The blank guard keeps one error per field. With maxLen 30, a 31-character name is
		// rejected and a 30-character one passes.
		if (StringUtils.isNotBlank(name) && name.length() > maxLen){
			errors.rejectValue(nameField, msgTooLongCode, new Integer[] { maxLen }, msgTooLongCode);
		}		
	}
	
	/*
	 * Validate institution length. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkInstitution(final String intitution, final Errors errors)
	{
		// Institution is optional: a blank or null value adds no error, and only the length is
		// checked.
		rejectIfTooLong(intitution, INSTITUTION, INSTITUTION_MAX_LEN, QuavaZaMessageConstants.MESSAGE_USER_INSTITUTION_TOO_LONG, errors);
	}
	
	/*
	 * Validate academic level length. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkLevel(final String level, final Errors errors)
	{
		rejectIfTooLong(level, LEVEL, LEVEL_MAX_LEN, QuavaZaMessageConstants.MESSAGE_USER_LEVEL_TOO_LONG, errors);
	}
	
	/*
	 * Validate location length. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkLocation(final String location, final Errors errors)
	{
		rejectIfTooLong(location, LOCATION, LOCATION_MAX_LEN, QuavaZaMessageConstants.MESSAGE_USER_LOCATION_TOO_LONG, errors);
	}
	
	/*
	 * Validate subjects length. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkSubjects(final String subjects, final Errors errors)
	{
		rejectIfTooLong(subjects, SUBJECTS, SUBJECTS_MAX_LEN, QuavaZaMessageConstants.MESSAGE_USER_SUBJECTS_TOO_LONG, errors);
	}
	
	/*
	 * Validate biography length. Collect all discovered errors into "errors" error holder. 	
	 */
	public static void checkBiography(final String biography, final Errors errors)
	{
		rejectIfTooLong(biography, BIOGRAPHY, BIOGRAPHY_MAX_LEN, QuavaZaMessageConstants.MESSAGE_USER_BIOGRAPHY_TOO_LONG, errors);
	}
	
	/*
	 * Add an error property for a field, if the field is blank. 
	 * 
	 * @param fieldValue is a value of a field
	 * @param fieldName is a field name
	 * @param msgBlankCode is a error (message) code when a field is blank
	 * @param errors is an errors holder
	 * 
	 */
	public static void rejectIfBlank(
			final String fieldValue, 
			final String fieldName, 
			final String msgBlankCode, 
			Errors errors)
	{
		// This is the required-field counterpart to rejectIfTooLong. It uses the code as both the
		// error code and the default message.
		if (StringUtils.isBlank(fieldValue)){
			errors.rejectValue(fieldName, msgBlankCode, msgBlankCode);
		}		
	}
	
	/*
	 * Add an error property for a field, if the field length is greater than @maxLen. 
	 * 
	 * @param fieldValue is a value of the checked parameter
	 * @param fieldName is a field name
	 * @param msgToLongCode is a error (message) code when a field is too long
	 * @param maxLen is a maximum allowed field length 
	 * @param errors is an errors holder
	 * 
	 */
	public static void rejectIfTooLong(
			final String fieldValue, 
			final String fieldName, 
			final int maxLen, 
			final String msgToLongCode, 
			Errors errors)
	{
		// Blank or null values are never reported as too long. Only values longer than maxLen are
		// rejected, so a 7000-character biography passes and 7001 fails.
		if (StringUtils.isNotBlank(fieldValue) && fieldValue.length() > maxLen){
			errors.rejectValue(fieldName, msgToLongCode, new Integer[] { maxLen }, msgToLongCode);
		}		
	}
	
}
