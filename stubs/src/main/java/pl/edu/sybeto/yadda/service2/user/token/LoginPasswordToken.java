/* Stand-in for the maker's library (not available): a login and password to verify, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.token;

public class LoginPasswordToken {

	private String login;
	private String password;
	private String domain;

	public LoginPasswordToken() {
	}

	public LoginPasswordToken(String login, String password, String domain) {
		this.login = login;
		this.password = password;
		this.domain = domain;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
