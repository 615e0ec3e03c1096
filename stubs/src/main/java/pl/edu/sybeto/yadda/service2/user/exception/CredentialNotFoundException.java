/* Stand-in for the maker's library (not available): written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.exception;

public class CredentialNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public CredentialNotFoundException(String id) {
		super(id);
	}
}
