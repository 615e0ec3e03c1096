/*
 * Wraps a servlet request so extra parameters can be injected: getParameter answers from the added
 * map first and asks the wrapped request only for names that were never added.
 */
package eu.quavaza.ui.security.spring.helper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HttpServletRequestWrapperWithMapParameters extends HttpServletRequestWrapper {

    private Map<String, String> additionalParameteres = new HashMap<String, String>();

    public HttpServletRequestWrapperWithMapParameters(HttpServletRequest request) {
        super(request);
    }

    public void addParameter(String name, String value) {
        additionalParameteres.put(name, value);
    }

    @Override
    public String getParameter(String name) {
        // containsKey is used instead of a null check, so a name added with a null value hides the
        // original parameter.
        if (additionalParameteres.containsKey(name)) {
            return additionalParameteres.get(name);
        }
        return super.getParameter(name);
    }
}
