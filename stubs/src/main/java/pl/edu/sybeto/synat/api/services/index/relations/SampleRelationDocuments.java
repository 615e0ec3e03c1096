/* Stand-in for the maker's library (not available): reads the relation index's documents from the sample data set. */
package pl.edu.sybeto.synat.api.services.index.relations;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;

/**
 * The documents of classpath sample/index.xml, its NLM files and its MSC list, placed in the
 * hierarchies "Journal" (journal, volume, issue, article), "MBookArticle" (mbook, book, article),
 * "MBookBook" (mbook, book), "MSC" (levels 1, 2, 3, by code) and "MSCArticle" (every article under
 * each of its MSC codes). Attributes: name (title, number or label), issn, year, authors, pages,
 * msc (an article's codes "a, b"; a journal's codes with the number of its articles having each,
 * "code:count, ..." most used first) and journalId.
 */
final class SampleRelationDocuments {

	private static final String SAMPLE = "sample/";

	private static final String JOURNAL = "Journal";

	private static final String MBOOK_ARTICLE = "MBookArticle";

	private static final String MBOOK_BOOK = "MBookBook";

	private static final String MSC = "MSC";

	private static final String MSC_ARTICLE = "MSCArticle";

	private static final String LEVEL_MBA = "bwmeta1.level.hierarchy_Mbook_Article_";

	private static final String LEVEL_MB = "bwmeta1.level.hierarchy_Mbook_Book_";

	private static final String LEVEL_MSC_ARTICLE = "bwmeta1.level.hierarchy_MSC_Article";

	private static final Pattern LEADING_NUMBER = Pattern.compile("(\\d+)(.*)", Pattern.DOTALL);

	private final List<PublicationDocument> documents = new ArrayList<PublicationDocument>();

	private SampleRelationDocuments() {
	}

	static List<PublicationDocument> read() {
		SampleRelationDocuments sample = new SampleRelationDocuments();
		try {
			sample.walk(parse("index.xml"), null, null, null);
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the sample data set", e);
		}
		return sample.documents;
	}

	/**
	 * Adds the documents of the child elements of parent, placed under parentId; inside a journal,
	 * journalId is its id and journalMsc counts the MSC codes of its articles.
	 */
	private void walk(Element parent, String parentId, String journalId, Map<String, Integer> journalMsc)
			throws Exception {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			String tag = element.getTagName();
			if (tag.equals("msc")) {
				readMsc(element.getAttribute("file"));
				continue;
			}
			String id = element.getAttribute("id");
			PublicationDocument document = new PublicationDocument(id);
			documents.add(document);
			if (tag.equals("journal")) {
				put(document, "name", element.getAttribute("title"));
				put(document, "issn", element.getAttribute("issn"));
				place(document, JOURNAL, "journal", null);
				Map<String, Integer> msc = new TreeMap<String, Integer>();
				walk(element, id, id, msc);
				put(document, "msc", countsMostUsedFirst(msc));
			} else if (tag.equals("volume")) {
				put(document, "name", element.getAttribute("number"));
				put(document, "year", element.getAttribute("year"));
				place(document, JOURNAL, "volume", parentId);
				walk(element, id, journalId, journalMsc);
			} else if (tag.equals("issue")) {
				put(document, "name", element.getAttribute("number"));
				place(document, JOURNAL, "issue", parentId);
				walk(element, id, journalId, journalMsc);
			} else if (tag.equals("mbook")) {
				put(document, "name", element.getAttribute("title"));
				place(document, MBOOK_ARTICLE, LEVEL_MBA + "Mbook", null);
				place(document, MBOOK_BOOK, LEVEL_MB + "Mbook", null);
				walk(element, id, null, null);
			} else if (tag.equals("book")) {
				readNlm(document, element.getAttribute("nlm"));
				place(document, MBOOK_ARTICLE, LEVEL_MBA + "Book", parentId);
				place(document, MBOOK_BOOK, LEVEL_MB + "Book", parentId);
				walk(element, id, null, null);
			} else if (tag.equals("article")) {
				String[] codes = readNlm(document, element.getAttribute("nlm"));
				if (journalId != null) {
					place(document, JOURNAL, "article", parentId);
					put(document, "journalId", journalId);
					for (String code : codes) {
						journalMsc.put(code, journalMsc.containsKey(code) ? journalMsc.get(code) + 1 : 1);
					}
				} else {
					place(document, MBOOK_ARTICLE, LEVEL_MBA + "Article", parentId);
				}
				for (String code : codes) {
					place(document, MSC_ARTICLE, LEVEL_MSC_ARTICLE, code);
				}
			}
		}
	}

	/**
	 * Sets name, year, authors, pages and msc from the NLM file and returns the MSC codes.
	 */
	private static String[] readNlm(PublicationDocument document, String file) throws Exception {
		Element root = parse(file);
		Element meta = first(root, "article-meta", "book-part-meta", "book-meta");
		put(document, "name", text(first(meta, "article-title", "title", "book-title")));
		put(document, "year", text(first(first(root, "pub-date"), "year")));
		List<String> authors = new ArrayList<String>();
		NodeList contribs = meta.getElementsByTagName("contrib");
		for (int i = 0; i < contribs.getLength(); i++) {
			Element contrib = (Element) contribs.item(i);
			if (contrib.getAttribute("contrib-type").equals("author")) {
				authors.add(text(first(contrib, "given-names")) + " " + text(first(contrib, "surname")));
			}
		}
		put(document, "authors", StringUtils.join(authors, ", "));
		Element fpage = first(meta, "fpage");
		put(document, "pages", fpage == null ? "" : text(fpage) + "-" + text(first(meta, "lpage")));
		List<String> codes = new ArrayList<String>();
		NodeList groups = meta.getElementsByTagName("kwd-group");
		for (int i = 0; i < groups.getLength(); i++) {
			Element group = (Element) groups.item(i);
			if (group.getAttribute("kwd-group-type").equals("MSC")) {
				NodeList kwds = group.getElementsByTagName("kwd");
				for (int k = 0; k < kwds.getLength(); k++) {
					codes.add(text(kwds.item(k)));
				}
			}
		}
		put(document, "msc", StringUtils.join(codes, ", "));
		return codes.toArray(new String[codes.size()]);
	}

	/**
	 * One document per category line: code, level, parent code (empty at the top), label.
	 */
	private void readMsc(String file) throws Exception {
		InputStream in = SampleRelationDocuments.class.getClassLoader().getResourceAsStream(SAMPLE + file);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] fields = line.split("\t", 4);
				PublicationDocument category = new PublicationDocument(fields[0]);
				put(category, "name", fields[3]);
				place(category, MSC, fields[1], fields[2].isEmpty() ? null : fields[2]);
				documents.add(category);
			}
		} finally {
			in.close();
		}
	}

	private static String countsMostUsedFirst(final Map<String, Integer> counts) {
		List<String> codes = new ArrayList<String>(counts.keySet());
		Collections.sort(codes, new Comparator<String>() {
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		List<String> entries = new ArrayList<String>();
		for (String code : codes) {
			entries.add(code + ":" + counts.get(code));
		}
		return StringUtils.join(entries, ", ");
	}

	/**
	 * Sets the attribute; its sort key is the value in lower case, with a leading number padded to
	 * six digits so that numbers sort by size ("9" before "10", pages "13-24" before "101-115").
	 */
	private static void put(PublicationDocument document, String name, String value) {
		Matcher number = LEADING_NUMBER.matcher(value);
		String sortKey = number.matches()
				? String.format("%06d", Long.parseLong(number.group(1))) + number.group(2).toLowerCase()
				: value.toLowerCase();
		document.getAttributes().put(name, new Sortable<String>(value, sortKey));
	}

	private static void place(PublicationDocument document, String hierarchy, String level, String parentId) {
		document.getHierarchyLocations().add(new HierarchyLocation(hierarchy, level, parentId));
	}

	private static Element parse(String file) throws Exception {
		InputStream in = SampleRelationDocuments.class.getClassLoader().getResourceAsStream(SAMPLE + file);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}

	/**
	 * The first element (in document order) under scope named by the first of the names that has one.
	 */
	private static Element first(Element scope, String... names) {
		for (String name : names) {
			NodeList found = scope.getElementsByTagName(name);
			if (found.getLength() > 0) {
				return (Element) found.item(0);
			}
		}
		return null;
	}

	private static String text(Node node) {
		return node.getTextContent().trim().replaceAll("\\s+", " ");
	}
}
