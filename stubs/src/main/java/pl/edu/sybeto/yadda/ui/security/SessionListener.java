/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.security;

/**
 * Told of a changed session setting; may name the view to redirect to (null: none).
 */
public interface SessionListener {

	String sessionChanged(SessionEvent event);
}
