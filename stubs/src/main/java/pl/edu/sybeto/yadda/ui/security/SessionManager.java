/* Stand-in for the maker's library (not available): holds the user of a UI session, written from the project's callers. */
package pl.edu.sybeto.yadda.ui.security;

public interface SessionManager {

	void init(User user);

	User getCurrentUser();

	void logout();

	/** Keeps a setting (e.g. "common/lang") of the session's user. */
	void setUserProperty(String name, String value);
}
