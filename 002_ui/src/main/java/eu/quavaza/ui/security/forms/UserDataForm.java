/*
 * A plain bean of profile fields that the local and external registration forms extend with a
 * password or an identifier. CreateAccountService checks the e-mail against existing accounts and
 * turns the form into a user through a transformer; no value is checked in this class.
 */
package eu.quavaza.ui.security.forms;

/**
 * Profile data of a user, as posted by the registration and profile forms.
 */
public class UserDataForm {
	private String firstName;
	private String lastName;
	/**
	 * CreateAccountService.create uses this address to look for an existing account, as the suffix
	 * of the activation token and as the mail recipient.
	 */
	private String email;
	/**
	 * Nothing in this class compares this repetition with email.
	 */
	private String emailConfirm;
	private String institution;
	private String level;
	private String location;
	private String subjects;
	private String biography;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailConfirm() {
		return emailConfirm;
	}

	public void setEmailConfirm(String emailConfirm) {
		this.emailConfirm = emailConfirm;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSubjects() {
		return subjects;
	}

	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	public String getBiography() {
		return biography;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}
}
