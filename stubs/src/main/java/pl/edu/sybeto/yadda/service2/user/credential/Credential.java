/* Stand-in for the maker's library (not available): a credential of a catalog user, written from the project's callers. */
package pl.edu.sybeto.yadda.service2.user.credential;

import java.io.Serializable;

public abstract class Credential implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum STATUS {
		ACTIVE, INACTIVE
	}

	private String id;
	private String userId;
	private STATUS status;
	private long expireDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}
}
