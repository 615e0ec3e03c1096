package eu.quavaza.service.annotation;

import java.io.Serializable;

/**
 * What an annotation says: its text and the format of the text.
 */
public class AnnotationBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;

	private final String format;

	public AnnotationBody(String content, String format) {
		this.content = content;
		this.format = format;
	}

	public String getContent() {
		return content;
	}

	public String getFormat() {
		return format;
	}
}
