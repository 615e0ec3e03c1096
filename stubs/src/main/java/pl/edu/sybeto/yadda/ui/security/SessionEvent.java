/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.security;

/**
 * A changed session setting: its name, old and new value, and the context (token) of the change.
 */
public class SessionEvent {

	private final String property;
	private final String oldValue;
	private final String newValue;
	private final String context;

	public SessionEvent(String property, String oldValue, String newValue, String context) {
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.context = context;
	}
}
