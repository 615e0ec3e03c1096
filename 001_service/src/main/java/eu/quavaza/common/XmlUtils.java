package eu.quavaza.common;

import javax.xml.transform.TransformerFactory;

/**
 * XML helpers.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * A new transformer factory of Saxon, whatever JAXP factory the platform would pick.
	 */
	public static TransformerFactory saxonTransformerFactory() {
		return new net.sf.saxon.TransformerFactoryImpl();
	}
}
