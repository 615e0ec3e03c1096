/* Stand-in for the maker's library (not available): a password credential, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.credential;

public class LoginPasswordCredential extends Credential {

	private static final long serialVersionUID = 1L;

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
