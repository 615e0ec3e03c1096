/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.utils;

import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.RedirectView;

public final class YaddaWebUtils {

	private YaddaWebUtils() {
	}

	/**
	 * A redirect to a path of this application (relative to its context path).
	 */
	public static View redirectView(String path) {
		return new RedirectView(path.startsWith("/") ? path : "/" + path, true);
	}
}
