/*
 * Holds a web user's profile and credential summary, built only through the nested Builder.
 * Builder.build() derives the display name, the single-credential flag and the split of linked
 * account ids into two described lists, then passes its fields to the private constructor. The
 * object has getters only, but every list it returns is the same instance the builder held, and
 * the plain linked-account list is the one the caller passed in, not a copy.
 * LinkedAccountDescription pairs each account id with its display text, and Tuple only carries the
 * two lists out of the classification step.
 */
package eu.quavaza.ui.security.spring;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WebUser implements Serializable {

	private static final long serialVersionUID = -8583251250410109222L;

	private String login;

	/**
	 * Has no setter of its own; build() fills it by joining first and last name.
	 */
	private String name;

	private String firstName;

	private String lastName;

	private String email;

	private String institution;

	private String level;

	private String location;

	private String subjects;

	private String biography;

	private String id;

	/**
	 * Counted as one credential on top of the linked accounts when build() computes
	 * haveOnlyOneCredential.
	 */
	private boolean haveLoginPasswordCredential;

	private Date lastLoginTime;

	/**
	 * Raw linked account ids as given to the builder; googleLinkedAccounts and
	 * openidLinkedAccounts are derived from this same list.
	 */
	private List<String> linkedAccounts;

	private List<LinkedAccountDescription> googleLinkedAccounts;

	private List<LinkedAccountDescription> openidLinkedAccounts;

	/**
	 * Derived in build(): true only when the linked accounts plus the password credential add up
	 * to exactly one.
	 */
	private boolean haveOnlyOneCredential;

	public String getLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getInstitution() {
		return institution;
	}

	public String getLevel() {
		return level;
	}

	public String getLocation() {
		return location;
	}

	public String getSubjects() {
		return subjects;
	}

	public String getBiography() {
		return biography;
	}

	public String getId() {
		return id;
	}

	public boolean getHaveLoginPasswordCredential() {
		return haveLoginPasswordCredential;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public List<String> getLinkedAccounts() {
		return linkedAccounts;
	}

	public boolean haveOnlyOneCredential() {
		return haveOnlyOneCredential;
	}

	public List<LinkedAccountDescription> getGoogleLinkedAccounts() {
		return googleLinkedAccounts;
	}

	public List<LinkedAccountDescription> getOpenidLinkedAccounts() {
		return openidLinkedAccounts;
	}

	/**
	 * Private, so the derived fields can only come from Builder.build(); all fields are copied by
	 * reference.
	 */
	private WebUser(Builder builder) {
		login = builder.login;
		name = builder.name;
		firstName = builder.firstName;
		lastName = builder.lastName;
		email = builder.email;
		institution = builder.institution;
		level = builder.level;
		location = builder.location;
		subjects = builder.subjects;
		biography = builder.biography;
		id = builder.id;
		haveLoginPasswordCredential = builder.haveLoginPasswordCredential;
		lastLoginTime = builder.lastLoginTime;
		linkedAccounts = builder.linkedAccounts;
		haveOnlyOneCredential = builder.haveOnlyOneCredential;
		googleLinkedAccounts = builder.googleLinkedAccounts;
		openidLinkedAccounts = builder.openidLinkedAccounts;
	}

	/**
	 * The constructor requires only id and login; every other setter is optional and returns the
	 * builder for chaining.
	 */
	public static class Builder {

		private String login;

		private String name;

		private String firstName;

		private String lastName;

		private String email;

		private String institution;

		private String level;

		private String location;

		private String subjects;

		private String biography;

		private String id;

		private boolean haveLoginPasswordCredential;

		private Date lastLoginTime;

		/**
		 * The empty default lets build() count and iterate accounts when linkedAccounts is never
		 * called; passing null to linkedAccounts instead makes build() throw NullPointerException.
		 */
		private List<String> linkedAccounts = Collections.emptyList();

		private List<LinkedAccountDescription> googleLinkedAccounts = Collections.emptyList();

		private List<LinkedAccountDescription> openidLinkedAccounts = Collections.emptyList();

		private boolean haveOnlyOneCredential;

		/**
		 * Joins with one space and drops null parts, so a missing first or last name leaves no
		 * stray space.
		 */
		private static final Joiner JOINER = Joiner.on(" ").skipNulls();

		public Builder(String id, String login) {
			this.login = login;
			this.id = id;
		}

		public Builder firstName(String firstName) {
			this.firstName = firstName;
			return this;
		}

		public Builder lastName(String lastName) {
			this.lastName = lastName;
			return this;
		}

		public Builder email(String email) {
			this.email = email;
			return this;
		}

		public Builder institution(String institution) {
			this.institution = institution;
			return this;
		}

		public Builder level(String level) {
			this.level = level;
			return this;
		}

		public Builder location(String location) {
			this.location = location;
			return this;
		}

		public Builder subjects(String subjects) {
			this.subjects = subjects;
			return this;
		}

		public Builder biography(String biography) {
			this.biography = biography;
			return this;
		}

		public Builder haveLoginPasswordCredential(boolean haveLoginPasswordCredential) {
			this.haveLoginPasswordCredential = haveLoginPasswordCredential;
			return this;
		}

		public Builder lastLoginTime(Date lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
			return this;
		}

		public Builder linkedAccounts(List<String> linkedAccounts) {
			this.linkedAccounts = linkedAccounts;
			return this;
		}

		public WebUser build() {
			// Example: firstName "Ann" with lastName null gives "Ann"; both null give an empty
			// string.
			name = JOINER.join(firstName, lastName);
			// Each call recomputes the derived fields from the current builder state, so the
			// builder can be changed and built again.
			haveOnlyOneCredential = haveOnlyOneCredential();
			Tuple tuple = classificateLinkedAccounts(linkedAccounts);
			googleLinkedAccounts = tuple.getFirst();
			openidLinkedAccounts = tuple.getSecond();
			return new WebUser(this);
		}

		/**
		 * Example: two linked accounts and no password credential count 2, giving false; no linked
		 * accounts plus a password credential count 1, giving true.
		 */
		private boolean haveOnlyOneCredential() {
			int count = linkedAccounts.size();
			count += haveLoginPasswordCredential ? 1 : 0;
			return count == 1;
		}

		/**
		 * Every id lands in exactly one of the two lists, by whether it starts with the
		 * CT.GOOGLE_ACCOUNT_ID prefix, and input order is kept.
		 */
		private Tuple classificateLinkedAccounts(List<String> linkedAccounts) {
			List<LinkedAccountDescription> googleAccounts = new ArrayList<>();
			List<LinkedAccountDescription> openidAccounts = new ArrayList<>();
			Tuple tuple = new Tuple(googleAccounts, openidAccounts);
			for (String current : linkedAccounts) {
				if (current.startsWith(CT.GOOGLE_ACCOUNT_ID) == false) {
					// Ids without the prefix use the full id as their display text.
					openidAccounts.add(new LinkedAccountDescription(current, current));
				} else {
					// The prefix is replaced by the CT.DOTS text for display, while the unchanged
					// id stays as fullName.
					googleAccounts.add(
							new LinkedAccountDescription(current, current.replaceFirst(CT.GOOGLE_ACCOUNT_ID, CT.DOTS)));
				}
			}
			return tuple;
		}

	}

	/**
	 * Prints only the email; the other profile fields never reach the output.
	 */
	@Override
	public String toString() {
		return Objects.toStringHelper(WebUser.class).add("email", email).toString();
	}

	/**
	 * For ids without the prefix, fullName and niceName are the same string.
	 */
	public static class LinkedAccountDescription implements Serializable {

		private static final long serialVersionUID = -5870470480436519501L;

		private final String fullName;

		private final String niceName;

		public LinkedAccountDescription(String fullName, String niceName) {
			this.fullName = fullName;
			this.niceName = niceName;
		}

		public String getFullName() {
			return fullName;
		}

		public String getNiceName() {
			return niceName;
		}
	}

	/**
	 * first holds the prefixed accounts and second all the rest.
	 */
	private static class Tuple {
		private List<LinkedAccountDescription> first;
		private List<LinkedAccountDescription> second;

		public Tuple(List<LinkedAccountDescription> first, List<LinkedAccountDescription> second) {
			this.first = first;
			this.second = second;
		}

		public List<LinkedAccountDescription> getFirst() {
			return first;
		}

		public List<LinkedAccountDescription> getSecond() {
			return second;
		}
	}

	/**
	 * The prefix that sorts account ids, and the text that stands in for it in display names.
	 */
	private static class CT {
		private static final String GOOGLE_ACCOUNT_ID = "https://www.google.com/accounts";
		private static final String DOTS = "...";
	}
}
