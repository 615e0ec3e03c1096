/* Stand-in for the maker's library (not available): a message shown to the user on the next page, written from the project's callers. */
package pl.edu.sybeto.yadda.ui.newmessaging;

import java.io.Serializable;

public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private final NotificationLevel level;
	private final String content;

	public Notification(NotificationLevel level, String content) {
		this.level = level;
		this.content = content;
	}

	public NotificationLevel getLevel() {
		return level;
	}

	public String getContent() {
		return content;
	}
}
