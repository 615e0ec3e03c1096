/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.imports.transformers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Reads an NLM (JATS/BITS) document into the Y model: the elements of its hierarchy, top level
 * first, and the document's own element last. An &lt;article&gt; is a journal article (publisher,
 * journal, year, volume, issue, article), a &lt;book-part-wrapper&gt; an article of a book of a
 * multi-volume book (mbook, book, article), a &lt;book&gt; a book of a multi-volume book (mbook,
 * book).
 */
public class NlmToYTransformer {

	public static final String JOURNAL = "bwmeta1.hierarchy-class.hierarchy_Journal";
	public static final String MBOOK_ARTICLE = "bwmeta1.hierarchy-class.hierarchy_Mbook_Article";
	public static final String MBOOK_BOOK = "bwmeta1.hierarchy-class.hierarchy_Mbook_Book";

	private static final String LEVEL = "bwmeta1.level.hierarchy_";
	private static final String ID_CLASS = "bwmeta1.id-class.";
	private static final String MSC = "bwmeta1.category-class.MSC";

	public List<YExportable> read(String nlm, Object... hints) throws TransformationException {
		if (nlm == null) {
			throw new TransformationException("No NLM to read");
		}
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(nlm))).getDocumentElement();
		} catch (Exception e) {
			throw new TransformationException("Cannot parse NLM", e);
		}
		YLanguage language = YLanguage.byCode(root.getAttribute("xml:lang"));
		List<YExportable> result = new ArrayList<YExportable>();
		if ("article".equals(root.getTagName())) {
			readArticle(root, language, result);
		} else if ("book-part-wrapper".equals(root.getTagName())) {
			readBookPart(root, language, result);
		} else if ("book".equals(root.getTagName())) {
			readBook(root, language, result);
		} else {
			throw new TransformationException("Not an NLM article, book or book part: " + root.getTagName());
		}
		return result;
	}

	private void readArticle(Element root, YLanguage language, List<YExportable> result) throws TransformationException {
		Element journalMeta = path(root, "front/journal-meta");
		Element meta = path(root, "front/article-meta");
		if (journalMeta == null || meta == null) {
			throw new TransformationException("NLM article without journal-meta or article-meta");
		}
		String journalId = text(path(journalMeta, "journal-id"));
		String year = text(path(meta, "pub-date/year"));
		List<YAncestor> ancestors = new ArrayList<YAncestor>();
		String publisher = text(path(journalMeta, "publisher/publisher-name"));
		if (publisher != null) {
			level(result, ancestors, JOURNAL, "Journal_Publisher", journalId + "_publisher", publisher);
		}
		YElement journal = level(result, ancestors, JOURNAL, "Journal_Journal", journalId,
				text(path(journalMeta, "journal-title-group/journal-title")));
		String issn = text(path(journalMeta, "issn"));
		if (issn != null) {
			journal.addId(new YId(ID_CLASS + "ISSN", issn));
		}
		if (year != null) {
			level(result, ancestors, JOURNAL, "Journal_Year", journalId + "_" + year, year);
		}
		if (path(meta, "volume") != null) {
			level(result, ancestors, JOURNAL, "Journal_Volume", text(path(meta, "volume-id")), text(path(meta, "volume")));
		}
		if (path(meta, "issue") != null) {
			level(result, ancestors, JOURNAL, "Journal_Number", text(path(meta, "issue-id")), text(path(meta, "issue")));
		}
		YElement article = document(meta, "article-id", "pub-id-type", JOURNAL, "Journal_Article", ancestors);
		addNames(article, language, path(meta, "title-group"), "article-title");
		fill(article, meta, language);
		addDate(article, meta);
		result.add(article);
	}

	private void readBookPart(Element root, YLanguage language, List<YExportable> result) throws TransformationException {
		Element collection = path(root, "collection-meta");
		Element bookMeta = path(root, "book-meta");
		Element meta = path(root, "book-part/book-part-meta");
		if (bookMeta == null || meta == null) {
			throw new TransformationException("NLM book part without book-meta or book-part-meta");
		}
		List<YAncestor> ancestors = new ArrayList<YAncestor>();
		if (collection != null) {
			level(result, ancestors, MBOOK_ARTICLE, "Mbook_Article_Mbook", text(path(collection, "collection-id")),
					text(path(collection, "title-group/title")));
		}
		YElement book = level(result, ancestors, MBOOK_ARTICLE, "Mbook_Article_Book", idOf(bookMeta, "book-id", "book-id-type"),
				text(path(bookMeta, "book-title-group/book-title")));
		addDate(book, bookMeta);
		YElement article = document(meta, "book-part-id", "book-part-id-type", MBOOK_ARTICLE, "Mbook_Article_Article", ancestors);
		addNames(article, language, path(meta, "title-group"), "title");
		fill(article, meta, language);
		addDate(article, bookMeta);
		addPublisher(article, bookMeta);
		result.add(article);
	}

	private void readBook(Element root, YLanguage language, List<YExportable> result) throws TransformationException {
		Element collection = path(root, "collection-meta");
		Element meta = path(root, "book-meta");
		if (meta == null) {
			throw new TransformationException("NLM book without book-meta");
		}
		List<YAncestor> ancestors = new ArrayList<YAncestor>();
		if (collection != null) {
			level(result, ancestors, MBOOK_BOOK, "Mbook_Book_Mbook", text(path(collection, "collection-id")),
					text(path(collection, "title-group/title")));
		}
		YElement book = document(meta, "book-id", "book-id-type", MBOOK_BOOK, "Mbook_Book_Book", ancestors);
		if (collection != null) {
			book.getStructure(MBOOK_BOOK).getCurrent().setPosition(text(path(collection, "volume-in-collection/volume-number")));
		}
		addNames(book, language, path(meta, "book-title-group"), "book-title");
		fill(book, meta, language);
		addDate(book, meta);
		String isbn = text(path(meta, "isbn"));
		if (isbn != null) {
			book.addId(new YId(ID_CLASS + "ISBN", isbn));
		}
		addPublisher(book, meta);
		result.add(book);
	}

	/** An element of a container level, added to the result and, as an ancestor, to the path. */
	private YElement level(List<YExportable> result, List<YAncestor> ancestors, String hierarchy, String level, String id,
			String name) {
		YElement element = new YElement(id);
		if (name != null) {
			element.addName(new YName(xml(name)));
		}
		YStructure structure = new YStructure(hierarchy);
		structure.setCurrent(new YCurrent(LEVEL + level));
		structure.setAncestors(ancestors);
		element.addStructure(structure);
		result.add(element);
		YAncestor ancestor = new YAncestor(LEVEL + level, id);
		if (name != null) {
			ancestor.addName(new YName(xml(name)));
		}
		ancestors.add(ancestor);
		return element;
	}

	/** The document's element: its id, its identifiers and its place (with pages) in the hierarchy. */
	private YElement document(Element meta, String idTag, String idType, String hierarchy, String level,
			List<YAncestor> ancestors) throws TransformationException {
		String id = idOf(meta, idTag, idType);
		if (id == null) {
			throw new TransformationException("NLM without a quavaza-id " + idTag);
		}
		YElement element = new YElement(id);
		for (Element idElement : children(meta, idTag)) {
			element.addId(new YId(scheme(idElement.getAttribute(idType)), text(idElement)));
		}
		YStructure structure = new YStructure(hierarchy);
		YCurrent current = new YCurrent(LEVEL + level);
		String fpage = text(path(meta, "fpage"));
		String lpage = text(path(meta, "lpage"));
		current.setPosition(fpage == null ? null : lpage == null ? fpage : fpage + "-" + lpage);
		structure.setCurrent(current);
		structure.setAncestors(ancestors);
		element.addStructure(structure);
		return element;
	}

	/** Language, contributors, affiliations, abstracts, keywords, MSC codes and content files. */
	private void fill(YElement element, Element meta, YLanguage language) {
		element.addLanguage(language);
		for (Element contrib : children(path(meta, "contrib-group"), "contrib")) {
			YContributor contributor = new YContributor(contrib.getAttribute("contrib-type"), false);
			String surname = text(path(contrib, "name/surname"));
			String givenNames = text(path(contrib, "name/given-names"));
			contributor.addName(new YName(YLanguage.Undetermined,
					xml(givenNames == null ? surname : surname + ", " + givenNames), "canonical"));
			if (givenNames != null) {
				contributor.addAttribute(new YAttribute("person.firstname", givenNames));
			}
			if (surname != null) {
				contributor.addAttribute(new YAttribute("person.surname", surname));
			}
			for (Element xref : children(contrib, "xref")) {
				if ("aff".equals(xref.getAttribute("ref-type"))) {
					contributor.addAffiliationRef(xref.getAttribute("rid"));
				}
			}
			element.addContributor(contributor);
		}
		for (Element aff : children(meta, "aff")) {
			element.addAffiliation(new YAffiliation(aff.getAttribute("id"), text(aff)));
		}
		for (Element description : children(meta, "abstract")) {
			element.getDescriptions().add(new YDescription(languageOf(description, language), xml(text(description)), "abstract"));
		}
		for (Element description : children(meta, "trans-abstract")) {
			element.getDescriptions().add(new YDescription(languageOf(description, language), xml(text(description)), "trans-abstract"));
		}
		for (Element group : children(meta, "kwd-group")) {
			if ("MSC".equals(group.getAttribute("kwd-group-type"))) {
				for (Element kwd : children(group, "kwd")) {
					element.getCategoryRefs().add(new YCategoryRef(MSC, text(kwd)));
				}
			} else {
				YTagList keywords = new YTagList(languageOf(group, language), "keyword");
				for (Element kwd : children(group, "kwd")) {
					keywords.addValue(xml(text(kwd)));
				}
				element.getTagLists().add(keywords);
			}
		}
		for (Element uri : children(meta, "self-uri")) {
			String href = uri.getAttribute("xlink:href");
			YContentFile file = new YContentFile(href, "full-text", uri.getAttribute("content-type"),
					new ArrayList<String>(Collections.singletonList(href)));
			if (text(uri) != null) {
				file.addDescription(new YName(text(uri)));
			}
			element.addContent(file);
		}
	}

	private void addNames(YElement element, YLanguage language, Element titleGroup, String titleTag) {
		String title = text(path(titleGroup, titleTag));
		if (title != null) {
			element.addName(new YName(language, xml(title)));
		}
		for (Element trans : children(titleGroup, "trans-title-group")) {
			String transTitle = text(path(trans, "trans-title"));
			if (transTitle != null) {
				element.addName(new YName(languageOf(trans, language), xml(transTitle)));
			}
		}
	}

	/** The "published" date of the pub-date of the meta element, when it has a year. */
	private void addDate(YElement element, Element meta) {
		String year = text(path(meta, "pub-date/year"));
		if (year != null) {
			String month = text(path(meta, "pub-date/month"));
			String day = text(path(meta, "pub-date/day"));
			element.addDate(new YDate("published", Integer.parseInt(year), month == null ? 0 : Integer.parseInt(month),
					day == null ? 0 : Integer.parseInt(day), year));
		}
	}

	private void addPublisher(YElement element, Element meta) {
		String name = text(path(meta, "publisher/publisher-name"));
		if (name != null) {
			YContributor publisher = new YContributor("publisher", true).addName(new YName(YLanguage.Undetermined, xml(name), "canonical"));
			String location = text(path(meta, "publisher/publisher-loc"));
			if (location != null) {
				publisher.addAttribute(new YAttribute("publisher-location", location));
			}
			element.addContributor(publisher);
		}
	}

	private static String idOf(Element meta, String idTag, String idType) {
		for (Element idElement : children(meta, idTag)) {
			if ("quavaza-id".equals(idElement.getAttribute(idType))) {
				return text(idElement);
			}
		}
		return null;
	}

	/** "doi" gives "bwmeta1.id-class.DOI", "zbl" "bwmeta1.id-class.Zbl", "mr" "bwmeta1.id-class.MR". */
	private static String scheme(String type) {
		if ("doi".equals(type)) {
			return ID_CLASS + "DOI";
		} else if ("zbl".equals(type)) {
			return ID_CLASS + "Zbl";
		} else if ("mr".equals(type)) {
			return ID_CLASS + "MR";
		}
		return ID_CLASS + type;
	}

	private static YLanguage languageOf(Element element, YLanguage fallback) {
		return element.hasAttribute("xml:lang") ? YLanguage.byCode(element.getAttribute("xml:lang")) : fallback;
	}

	/** The first element down the slash-separated path of child tags, or null. */
	private static Element path(Element parent, String path) {
		Element current = parent;
		for (String tag : path.split("/")) {
			List<Element> found = children(current, tag);
			if (found.isEmpty()) {
				return null;
			}
			current = found.get(0);
		}
		return current;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && tag.equals(((Element) node).getTagName())) {
					result.add((Element) node);
				}
			}
		}
		return result;
	}

	/** Text as an XML fragment (names, descriptions and keywords are rich texts). */
	private static String xml(String text) {
		return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The text of the element with its white space collapsed; null for none or empty. */
	private static String text(Element element) {
		if (element == null) {
			return null;
		}
		String text = element.getTextContent().replaceAll("\\s+", " ").trim();
		return text.isEmpty() ? null : text;
	}
}
