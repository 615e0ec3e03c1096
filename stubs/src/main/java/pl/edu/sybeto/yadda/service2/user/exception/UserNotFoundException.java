/* Stand-in for the maker's library (not available): written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.exception;

public class UserNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String id) {
		super(id);
	}
}
