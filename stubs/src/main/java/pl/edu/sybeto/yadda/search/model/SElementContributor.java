/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.search.model;

/**
 * A contributor of a document as the search index stores it: role ("author", "editor", ...),
 * the name as shown, first and last name.
 */
public class SElementContributor {

	private final String role;
	private final String name;
	private final String firstName;
	private final String lastName;

	public SElementContributor(String role, String name, String firstName, String lastName) {
		this.role = role;
		this.name = name;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getRole() {
		return role;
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
}
