/*
 * Validates a user registration form field by field and, when no errors remain, registers the user
 * through the user manager. The login doubles as the e-mail address: it must fall within the
 * configured login length range and must equal the email field. Password length and confirmation,
 * required names and upper bounds for optional profile fields follow, each limit read fresh from
 * the configuration service. Registration runs only after all checks; an existing user becomes a
 * field error, while other user manager failures become a SystemException. The configuration
 * service must arrive through the overriding setter so both this class and its parent receive it.
 */
package eu.quavaza.ui.security;

import eu.quavaza.ui.QuavaZaMessageConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.EmailValidator;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;

import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.exceptions.SystemException;
import pl.edu.sybeto.yadda.ui.security.SessionManagerException;
import pl.edu.sybeto.yadda.ui.security.UserExistsException;
import pl.edu.sybeto.yadda.ui.security.UserManager;
import pl.edu.sybeto.yadda.ui.view.security.UserRegistrationFormValidator;

public class QuavazaUserRegistrationFormValidator extends UserRegistrationFormValidator {
	/**
	 * Set through setUserManager and used only by register.
	 */
	private UserManager           userManager;

	/**
	 * Kept here for the private length getters; the parent receives the same instance from
	 * setConfigurationService.
	 */
	private ConfigurationService configurationService;

	/**
	 * Validates the registration form fields and registers the user if no errors were found
	 */
	@Override
	public void validate(Object object, Errors errors) {
		QuavazaUserRegistrationForm form = (QuavazaUserRegistrationForm) object;
		
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "login", QuavaZaMessageConstants.MESSAGE_NO_USER_LOGIN_EMAIL);//We're using user's e-mail as a login
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "password", "msg.user.noUserPassword");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "passwordCheck", QuavaZaMessageConstants.MESSAGE_NO_USER_PASSWORD_CONFIRMATION);
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", QuavaZaMessageConstants.MESSAGE_NO_USER_NAME);
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "lastname", QuavaZaMessageConstants.MESSAGE_NO_USER_SURNAME);
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "email", QuavaZaMessageConstants.MESSAGE_NO_USER_EMAIL);
		// Commons Validator's shared e-mail checker, applied to the email field below.
		EmailValidator eValidator = EmailValidator.getInstance();
		
		
		// With login limits 5 and 50, a login of 3 characters is rejected with arguments {5, 50};
		// a null login skips this check because it is already rejected as empty.
		if(form.getLogin() != null && ( (form.getLogin().length()<getLoginMinLength())|| (form.getLogin().length()>getLoginMaxLength()))) {
			errors.rejectValue("login", QuavaZaMessageConstants.MESSAGE_USER_LOGIN_EMAIL_VALIDATION, new Integer [] {getLoginMinLength(), getLoginMaxLength()}, QuavaZaMessageConstants.MESSAGE_USER_LOGIN_EMAIL_VALIDATION);
		}
		// Checks the format of the email field but records the error under the login field.
		if(!eValidator.isValid(form.getEmail())){
			errors.rejectValue("login", "msg.user.validation.email");
		}
		
		// Same range rule as for the login, driven by the password limits; an empty password,
		// already flagged above, fails again when minLength is above zero.
		if(form.getPassword()!= null && ( (form.getPassword().length()<getPasswordMinLength())|| (form.getPassword().length()>getPasswordMaxLength()))) {
			errors.rejectValue("password", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_PASSWORD, new Integer [] {getPasswordMinLength(), getPasswordMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_PASSWORD);
		}
		// A null passwordCheck with a non-null password counts as a mismatch.
		if(form.getPassword()!= null && !form.getPassword().equals(form.getPasswordCheck())){
			errors.rejectValue("password", "msg.user.notEqualPasswordConfirmation");
		}
		if(form.getEmail()!= null && !form.getEmail().equals(form.getLogin())){
			errors.rejectValue("email", QuavaZaMessageConstants.MESSAGE_NOT_EQUAL_EMAIL_CONFIRMATION);
		}
		
		// The remaining fields only have an upper bound and blank or null values skip it, so
		// optional fields may stay empty; a 60-character name with maxLength 50 gets one error
		// carrying {50}.
		if (StringUtils.isNotBlank(form.getName()) && form.getName().length() > getFirstnameMaxLength()) {
		    errors.rejectValue("name", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_FIRSTNAME, new Integer [] {getFirstnameMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_FIRSTNAME);
        }
		
		if (StringUtils.isNotBlank(form.getLastname()) && form.getLastname().length() > getSurnameMaxLength()) {
            errors.rejectValue("lastname", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_SURNAME, new Integer [] {getSurnameMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_SURNAME);
        }
		
		if (StringUtils.isNotBlank(form.getInstitution()) && form.getInstitution().length() > getInstitutionMaxLength()) {
            errors.rejectValue("institution", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_INSTITUTION, new Integer [] {getInstitutionMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_INSTITUTION);
        }
		
		if (StringUtils.isNotBlank(form.getLevel()) && form.getLevel().length() > getLevelMaxLength()) {
            errors.rejectValue("level", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_LEVEL, new Integer [] {getLevelMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_LEVEL);
        }
		
		if (StringUtils.isNotBlank(form.getLocation()) && form.getLocation().length() > getLocationMaxLength()) {
            errors.rejectValue("location", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_LOCATION, new Integer [] {getLocationMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_LOCATION);
        }
		
		if (StringUtils.isNotBlank(form.getSubjects()) && form.getSubjects().length() > getSubjectsMaxLength()) {
            errors.rejectValue("subjects", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_SUBJECTS, new Integer [] {getSubjectsMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_SUBJECTS);
        }
		
		if (StringUtils.isNotBlank(form.getBiography()) && form.getBiography().length() > getBiographyMaxLength()) {
            errors.rejectValue("biography", QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_BIOGRAPHY, new Integer [] {getBiographyMaxLength()}, QuavaZaMessageConstants.MESSAGE_VALIDATION_USER_BIOGRAPHY);
        }

		// hasErrors also sees errors recorded before this method, so registration never runs while
		// any error is present.
		if (!errors.hasErrors()) {
		    register(object, errors);
		}
	}

	/**
	 * Checks if quavazaUserRegistrationForm object is supported by this validator
	 */
	@Override
	public boolean supports(Class clazz) {
		return QuavazaUserRegistrationForm.class.equals(clazz);
	}

	/**
	 * Copies the profile fields into an attribute map keyed by the UserAttributes constants and
	 * passes it with login, password, name and email to the user manager.
	 */
	@Override
	protected void register(Object object, Errors errors) {
		QuavazaUserRegistrationForm form = (QuavazaUserRegistrationForm) object;
		// HashMap accepts null values, so optional fields left empty are stored under their keys
		// as null.
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put(UserAttributes.ATTRIBUTE_FIRST_NAME, form.getName());
		attributes.put(UserAttributes.ATTRIBUTE_LAST_NAME, form.getLastname());
		attributes.put(UserAttributes.ATTRIBUTE_BIOGRAPHY, form.getBiography());
		attributes.put(UserAttributes.ATTRIBUTE_INSTITUTION, form.getInstitution());
		attributes.put(UserAttributes.ATTRIBUTE_LEVEL, form.getLevel());
		attributes.put(UserAttributes.ATTRIBUTE_LOCATION, form.getLocation());
		attributes.put(UserAttributes.ATTRIBUTE_SUBJECTS, form.getSubjects());
		attributes.put(UserAttributes.ATTRIBUTE_EMAIL, form.getEmail());
		
		try {
		    userManager.registerUser(form.getLogin(), form.getPassword(), form.getName(), form.getEmail(), attributes);
		} catch (UserExistsException e) {
			// An existing user is reported as a field error on login, so the form can be shown
			// again with the message.
			errors.rejectValue("login", "page.registration.failure.user.exists");
		} catch (SessionManagerException e) {
			// Other user manager failures are not reported on the form; they abort the request as
			// a SystemException with a fixed message.
			throw new SystemException("preferences", "Error in user manager");
		}
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
	
	/**
	 * Overridden so the service lands in this class's private field for the length getters and
	 * still reaches the parent class.
	 */
	@Override
	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
		super.setConfigurationService(configurationService);
	}
	
	/**
	 * Each getter reads its limit on every call, so one validate run performs several lookups; a
	 * lookup failure becomes a SystemException, and a value parseInt cannot read throws
	 * NumberFormatException.
	 */
	private int getLoginMinLength() {
        try {
            String value = this.configurationService.getParameter("security/user/login/minLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the login, which must also equal the email field.
     */
    private int getLoginMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/login/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
	
	/**
	 * Lower bound for the password, compared with the raw length including whitespace.
	 */
	private int getPasswordMinLength() {
		try {
			String value = this.configurationService.getParameter("security/user/password/minLength");
			return Integer.parseInt(value);
		} catch (ConfigurationServiceException e) {
			throw new SystemException("preferences", e.getMessage(), e);
		}
	}

	/**
	 * Upper bound for the password, also passed as the second message argument.
	 */
	private int getPasswordMaxLength() {
		try {
			String value = this.configurationService.getParameter("security/user/password/maxLength");
			return Integer.parseInt(value);
		} catch (ConfigurationServiceException e) {
			throw new SystemException("preferences", e.getMessage(), e);
		}
	}
	
	/**
	 * Upper bound for the required first name; beyond the non-blank check there is no lower bound.
	 */
	private int getFirstnameMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/firstname/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the required last name.
     */
    private int getSurnameMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/surname/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the optional institution field.
     */
    private int getInstitutionMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/institution/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the optional level field.
     */
    private int getLevelMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/level/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the optional location field.
     */
    private int getLocationMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/location/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the optional subjects field.
     */
    private int getSubjectsMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/subjects/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
    
    /**
     * Upper bound for the optional biography field, the last of the length checks.
     */
    private int getBiographyMaxLength() {
        try {
            String value = this.configurationService.getParameter("security/user/biography/maxLength");
            return Integer.parseInt(value);
        } catch (ConfigurationServiceException e) {
            throw new SystemException("preferences", e.getMessage(), e);
        }
    }
}
