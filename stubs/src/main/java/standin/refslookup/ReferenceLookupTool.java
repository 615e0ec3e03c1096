/* Stand-in for the reference lookup tool (an external program, not available) that UjfLookup runs. */
package standin.refslookup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the sample documents (classpath sample/index.xml and its NLM files) that free-text
 * references describe. Usage: {@code java -cp <stubs> standin.refslookup.ReferenceLookupTool FILE}.
 * FILE (UTF-8) holds either plain references, one a line, and then the tool prints one line per
 * reference: the document's id (urn:quavaza:doc:N) or "None"; or a ref-batch-request XML, and then it
 * prints that XML with a quavaza-id element added to each ref-item whose reference text names a
 * document. A reference names a document when it holds the surnames of all its authors, its year
 * and at least 80% of its title words (words of four letters or more, without accents or case); of
 * several such documents the one with the most title words wins. Exit code 1 on unreadable input.
 */
public class ReferenceLookupTool {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final String SAMPLE = "sample/";

	private static final String NONE = "None";

	private static final double TITLE_SHARE = 0.8;

	private final List<SampleDocument> documents = new ArrayList<SampleDocument>();

	public static void main(String[] args) throws Exception {
		String input = new String(Files.readAllBytes(new File(args[0]).toPath()), UTF8);
		ReferenceLookupTool tool = new ReferenceLookupTool();
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		try {
			if (input.trim().startsWith("<")) {
				out.print(tool.enhanceBatch(input));
			} else {
				for (String line : input.split("\r?\n")) {
					if (line.trim().length() > 0) {
						String id = tool.find(line);
						out.println(id == null ? NONE : id);
					}
				}
			}
		} catch (Exception e) {
			System.err.println("reference lookup: " + e);
			System.exit(1);
		}
		out.flush();
	}

	ReferenceLookupTool() throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();
		Document index = parse(resource("index.xml"));
		NodeList articles = (NodeList) xpath.evaluate("//article[@nlm]", index, XPathConstants.NODESET);
		for (int i = 0; i < articles.getLength(); i++) {
			Element article = (Element) articles.item(i);
			Document nlm = parse(resource(article.getAttribute("nlm")));
			String meta = "(/article/front/article-meta | /book-part-wrapper/book-part/book-part-meta)";
			String title = xpath.evaluate(meta + "/title-group/*[self::article-title or self::title]", nlm);
			NodeList surnames = (NodeList) xpath.evaluate(meta
					+ "/contrib-group/contrib[@contrib-type='author']/name/surname", nlm, XPathConstants.NODESET);
			List<String> authors = new ArrayList<String>();
			for (int j = 0; j < surnames.getLength(); j++) {
				authors.add(surnames.item(j).getTextContent());
			}
			String year = xpath.evaluate("(//article-meta | //book-part-meta | //book-meta)/pub-date/year", nlm);
			documents.add(new SampleDocument(article.getAttribute("id"), title, authors, year.trim()));
		}
	}

	/** The id of the sample document the reference describes, or null. */
	String find(String reference) {
		Set<String> words = words(reference);
		SampleDocument best = null;
		double bestShare = 0;
		for (SampleDocument document : documents) {
			if (!words.contains(document.year)) {
				continue;
			}
			boolean allAuthors = true;
			for (String surname : document.authors) {
				allAuthors &= words.containsAll(words(surname));
			}
			int found = 0;
			for (String word : document.titleWords) {
				if (words.contains(word)) {
					found++;
				}
			}
			double share = document.titleWords.isEmpty() ? 0 : (double) found / document.titleWords.size();
			if (allAuthors && share >= TITLE_SHARE && share > bestShare) {
				best = document;
				bestShare = share;
			}
		}
		return best == null ? null : best.id;
	}

	/** The ref-batch-request with the id found for each ref-item/reference added as its quavaza-id. */
	String enhanceBatch(String xml) throws Exception {
		Document request = parse(new ByteArrayInputStream(xml.getBytes(UTF8)));
		NodeList items = request.getElementsByTagName("ref-item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			NodeList references = item.getElementsByTagName("reference");
			String id = references.getLength() == 0 ? null : find(references.item(0).getTextContent());
			if (id != null) {
				item.appendChild(request.createElement("quavaza-id")).setTextContent(id);
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter result = new StringWriter();
		transformer.transform(new DOMSource(request), new StreamResult(result));
		return result.toString();
	}

	/** Lower-case words of letters and digits, accents dropped: "Arithmétiques," gives "arithmetiques". */
	static Set<String> words(String text) {
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
		Set<String> words = new HashSet<String>(Arrays.asList(plain.split("[^\\p{L}\\p{N}]+")));
		words.remove("");
		return words;
	}

	private static InputStream resource(String path) {
		return ReferenceLookupTool.class.getClassLoader().getResourceAsStream(SAMPLE + path);
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			return factory.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	private static final class SampleDocument {

		final String id;

		final List<String> authors;

		final String year;

		final Set<String> titleWords = new HashSet<String>();

		SampleDocument(String id, String title, List<String> authors, String year) {
			this.id = id;
			this.authors = authors;
			this.year = year;
			for (String word : words(title)) {
				if (word.length() >= 4) {
					titleWords.add(word);
				}
			}
		}
	}
}
