/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.selection;

import javax.servlet.http.HttpServletRequest;

public interface SelectionUpdater {

	void update(String token, HttpServletRequest request);
}
