/* Stand-in for the maker's library (not available): the user of a UI session, written from the project's callers. */
package pl.edu.sybeto.yadda.ui.security;

public interface User {

	String getLogin();
}
