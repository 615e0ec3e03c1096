/* Stand-in for the maker's library (not available): a token that does not verify, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.exception;

public class TokenVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum REASONS {
		TOKEN_INVALID
	}

	public TokenVerificationException(REASONS reason) {
		super(reason.name());
	}
}
