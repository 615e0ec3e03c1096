/*
 * Wraps a request so that lookups of the "parameterName" and "parameterValue" parameters answer as
 * if the request set "common/lang" to the given language. All other parameter names go to the
 * wrapped request.
 */
package eu.quavaza.ui.security.attributes.locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Exposes the given language value through the "parameterName" and
 * "parameterValue" request parameters.
 *
 */
public class HttpServletQuavazaLocaleRequestWrapper extends
		HttpServletRequestWrapper {

	private static final String PARAM_NAME = "parameterName";
	private static final String PARAM_VALUE = "parameterValue";
	/**
	 * Stays null when the one-argument constructor is used, so "parameterValue" then reads as
	 * null.
	 */
	private String language = null;

	public HttpServletQuavazaLocaleRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	public HttpServletQuavazaLocaleRequestWrapper(HttpServletRequest request,
			String language) {
		super(request);
		this.language = language;
	}

	@Override
	public String getParameter(String name) {

		if (PARAM_NAME.equals(name)) {
			return "common/lang";
		} else if (PARAM_VALUE.equals(name)) {
			return language;
		} else {
			return super.getParameter(name);
		}
	}
}
