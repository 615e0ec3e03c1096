package eu.quavaza.ui.annotation;

/**
 * A call of the JSON API: the method and its parameter.
 */
public class AnnotationJsonQuery {

	private final String method;

	private final String param;

	public AnnotationJsonQuery(String method, String param) {
		this.method = method;
		this.param = param;
	}

	public String getMethod() {
		return method;
	}

	public String getParam() {
		return param;
	}
}
