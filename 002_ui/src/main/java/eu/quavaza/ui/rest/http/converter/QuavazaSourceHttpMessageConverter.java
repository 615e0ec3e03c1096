package eu.quavaza.ui.rest.http.converter;

import eu.quavaza.common.XmlUtils;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import org.springframework.http.converter.xml.SourceHttpMessageConverter;

/**
 * Source converter that creates its transformer with the Saxon transformer factory.
 * @param <T> source type
 */
public class QuavazaSourceHttpMessageConverter<T extends Source> extends SourceHttpMessageConverter<T> {

	/**
	 * Overrides the parent's transform step so every conversion gets a new identity transformer
	 * from the Saxon factory instead of the platform's default JAXP factory.
	 */
	protected void transform(Source source, Result result) throws TransformerException {
		XmlUtils.saxonTransformerFactory()
				.newTransformer().transform(source, result);
	}
}
