/* Stand-in for the maker's library (not available): reads the search index's documents from the sample data set. */
package pl.edu.sybeto.yadda.service2.search;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.model.SModelUtils;
import pl.edu.sybeto.yadda.search.model.SElementContributor;

/**
 * The articles and books of classpath sample/index.xml, each a map of index field to values, read
 * from its NLM file: defName (title), transTitle, defDescription (first abstract),
 * authorCoauthorName ("Surname, Given names"), authorCoauthorNormalized ("Surname, G."),
 * authorCoauthorSerialized, publishedYear, journalName, journalExtId, level, language, keyword,
 * msc, math (TeX formulas), referencesIds (sample documents cited, by id or DOI),
 * contentAvailable and remoteContentAvailable ("true" when the record has a content file), and all
 * (the searchable text of them all).
 */
final class SampleSearchDocuments {

	private static final String SAMPLE = "sample/";

	private static final String LEVEL = "bwmeta1.level.hierarchy_";

	private final XPath xpath = XPathFactory.newInstance().newXPath();

	private SampleSearchDocuments() {
	}

	static List<Map<String, List<String>>> load() {
		try {
			return new SampleSearchDocuments().read();
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the sample data set", e);
		}
	}

	private List<Map<String, List<String>>> read() throws Exception {
		Document index = parse(SAMPLE + "index.xml");
		NodeList records = (NodeList) xpath.evaluate("//*[@nlm]", index, XPathConstants.NODESET);
		Map<Element, Document> nlms = new LinkedHashMap<Element, Document>();
		Map<String, String> idsByDoi = new HashMap<String, String>();
		for (int i = 0; i < records.getLength(); i++) {
			Element record = (Element) records.item(i);
			Document nlm = parse(SAMPLE + record.getAttribute("nlm"));
			nlms.put(record, nlm);
			String meta = meta(record);
			for (String doi : values(nlm, meta + "/article-id[@pub-id-type='doi'] | " + meta + "/book-id[@book-id-type='doi'] | " + meta
					+ "/book-part-id[@book-part-id-type='doi']")) {
				idsByDoi.put(doi, record.getAttribute("id"));
			}
		}

		List<Map<String, List<String>>> documents = new ArrayList<Map<String, List<String>>>();
		for (Map.Entry<Element, Document> entry : nlms.entrySet()) {
			documents.add(document(entry.getKey(), entry.getValue(), idsByDoi));
		}
		return documents;
	}

	private Map<String, List<String>> document(Element record, Document nlm, Map<String, String> idsByDoi) throws XPathExpressionException {
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		String meta = meta(record);
		put(fields, "level", LEVEL + (meta.startsWith("/book/") ? "Mbook_Book_Book" : meta.startsWith("/book-part") ? "Mbook_Article_Article" : "Journal_Article"));
		put(fields, "id", record.getAttribute("id"));
		putAll(fields, "defName", values(nlm, meta + "/title-group/article-title | " + meta + "/title-group/title | " + meta + "/book-title-group/book-title"));
		putAll(fields, "transTitle", values(nlm, meta + "//trans-title"));
		List<String> abstracts = values(nlm, meta + "/abstract");
		if (!abstracts.isEmpty()) {
			put(fields, "defDescription", abstracts.get(0));
		}
		NodeList contributors = (NodeList) xpath.evaluate(meta + "/contrib-group/contrib", nlm, XPathConstants.NODESET);
		for (int i = 0; i < contributors.getLength(); i++) {
			Element contributor = (Element) contributors.item(i);
			String surname = value(contributor, "name/surname");
			String givenNames = value(contributor, "name/given-names");
			String name = givenNames == null ? surname : surname + ", " + givenNames;
			put(fields, "authorCoauthorName", name);
			put(fields, "authorCoauthorNormalized", givenNames == null ? surname : surname + ", " + initials(givenNames));
			put(fields, "authorCoauthorSerialized",
					SModelUtils.serializeElementContributor(new SElementContributor(contributor.getAttribute("contrib-type"), name, givenNames, surname)));
		}
		putAll(fields, "publishedYear", values(nlm, meta + "/pub-date/year | /book-part-wrapper/book-meta/pub-date/year"));
		putAll(fields, "journalName", values(nlm, "/article/front/journal-meta/journal-title-group/journal-title"));
		putAll(fields, "journalExtId", values(nlm, "/article/front/journal-meta/journal-id[@journal-id-type='quavaza-id']"));
		put(fields, "language", nlm.getDocumentElement().getAttribute("xml:lang"));
		putAll(fields, "keyword", values(nlm, meta + "/kwd-group[@kwd-group-type='author']/kwd"));
		putAll(fields, "msc", values(nlm, meta + "/kwd-group[@kwd-group-type='MSC']/kwd"));
		putAll(fields, "math", values(nlm, meta + "//tex-math"));
		putAll(fields, "referencesIds", values(nlm, "//ref-list//pub-id[@pub-id-type='quavaza-id']"));
		for (String doi : values(nlm, "//ref-list//pub-id[@pub-id-type='doi']")) {
			if (idsByDoi.containsKey(doi)) {
				put(fields, "referencesIds", idsByDoi.get(doi));
			}
		}
		String contentAvailable = String.valueOf(record.getElementsByTagName("content").getLength() > 0);
		put(fields, "contentAvailable", contentAvailable);
		put(fields, "remoteContentAvailable", contentAvailable);
		for (String field : new String[] { "defName", "transTitle", "authorCoauthorName", "journalName", "publishedYear", "keyword", "msc" }) {
			putAll(fields, "all", fields.get(field));
		}
		putAll(fields, "all", values(nlm, meta + "/abstract | " + meta + "/trans-abstract"));
		return fields;
	}

	/**
	 * Where the record's own metadata is in its NLM file: a book, an article of a book, a journal
	 * article.
	 */
	private static String meta(Element record) {
		if ("book".equals(record.getNodeName())) {
			return "/book/book-meta";
		}
		return "book".equals(record.getParentNode().getNodeName()) ? "/book-part-wrapper/book-part/book-part-meta" : "/article/front/article-meta";
	}

	/**
	 * "Jean Paul" gives "J. P.".
	 */
	private static String initials(String givenNames) {
		StringBuilder initials = new StringBuilder();
		for (String name : StringUtils.split(givenNames)) {
			initials.append(initials.length() > 0 ? " " : "").append(name.charAt(0)).append('.');
		}
		return initials.toString();
	}

	private Document parse(String resource) throws Exception {
		InputStream input = SampleSearchDocuments.class.getClassLoader().getResourceAsStream(resource);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
		} finally {
			input.close();
		}
	}

	/**
	 * The text of each node found, whitespace made single; empty texts are left out.
	 */
	private List<String> values(Node context, String expression) throws XPathExpressionException {
		NodeList nodes = (NodeList) xpath.evaluate(expression, context, XPathConstants.NODESET);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			String text = StringUtils.normalizeSpace(nodes.item(i).getTextContent());
			if (StringUtils.isNotEmpty(text)) {
				values.add(text);
			}
		}
		return values;
	}

	private String value(Node context, String expression) throws XPathExpressionException {
		List<String> values = values(context, expression);
		return values.isEmpty() ? null : values.get(0);
	}

	private static void put(Map<String, List<String>> fields, String field, String value) {
		List<String> values = fields.get(field);
		if (values == null) {
			values = new ArrayList<String>();
			fields.put(field, values);
		}
		values.add(value);
	}

	private static void putAll(Map<String, List<String>> fields, String field, List<String> values) {
		if (values != null) {
			for (String value : values) {
				put(fields, field, value);
			}
		}
	}
}
