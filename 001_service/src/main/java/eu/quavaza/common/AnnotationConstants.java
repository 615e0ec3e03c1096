package eu.quavaza.common;

/**
 * The vocabulary of the annotation store: namespaces of the predicates and the SPARQL prefixes
 * that name them.
 */
public final class AnnotationConstants {

	public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	public static final String DC_NS = "http://purl.org/dc/terms/";

	public static final String OAC_NS = "http://www.openannotation.org/ns/";

	public static final String EU_NS = "http://quavaza.eu/annotations/ns#";

	public static final String SPARQL_PREFIX = "PREFIX rdf: <" + RDF_NS + ">\n"
			+ "PREFIX dc: <" + DC_NS + ">\n"
			+ "PREFIX oac: <" + OAC_NS + ">\n"
			+ "PREFIX eu: <" + EU_NS + ">\n";

	private AnnotationConstants() {
	}
}
