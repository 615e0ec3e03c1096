/*
 * Serves fixed, hand-built Y-model hierarchies for three identifiers; any other identifier,
 * including null, yields null. Each branch of read builds one hierarchy top-down. After each
 * element it appends that element's ancestor entry to a running list, and the next element's
 * structure receives that list, so when each element takes the list it holds entries only for the
 * levels above it. The returned list holds the whole chain with the requested element last. Both
 * part reads throw UnsupportedOperationException.
 */
package eu.quavaza.ui.dao.impl;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.ui.dao.QuavazaRepository;
import eu.quavaza.ui.dao.model.ContentFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * The only fields are static constants and each read builds new objects, so one instance can serve
 * concurrent calls.
 */
public class QuavazaRepositoryMock implements QuavazaRepository {

	/**
	 * Only articleId, mbookArticleArticleId and mbookBookBookId can be read. The others name
	 * ancestor elements and reappear as those elements' quavaza-id.
	 */
	private static final String articleId = "urn:quavaza:doc:1";
	/**
	 * Used as the top (mbook) element in the hierarchy returned for mbookArticleArticleId.
	 */
	private static final String mbookArticleMbookId = "urn:quavaza:doc:2";
	/**
	 * Used as the middle (book) element in that same hierarchy.
	 */
	private static final String mbookArticleBookId = "urn:quavaza:doc:3";
	private static final String mbookArticleArticleId = "urn:quavaza:doc:4";
	/**
	 * Used as the top element in the hierarchy returned for mbookBookBookId. It is a separate id
	 * from mbookArticleMbookId, although both elements carry the same title and contributor.
	 */
	private static final String mbookBookMbookId = "urn:quavaza:doc:5";
	private static final String mbookBookBookId = "urn:quavaza:doc:6";

	@Override
	public List<YExportable> read(String identifier)
			throws QuavazaServiceException {
		// The constant is the receiver of equals, so a null identifier fails every test and
		// reaches the final null branch instead of throwing.
		if (articleId.equals(identifier)) {
			// This branch returns six elements in order: publisher, journal, year, volume, number,
			// article.
			List<YExportable> l = new ArrayList<YExportable>();

		    // This list grows by one entry per level as the chain is built, and each structure
		    // below takes it at the point where it stands.
		    List<YAncestor> ancestors = new ArrayList<YAncestor>();
			YAncestor ancestor = null;

			// PUBLISHER
			YElement publisher = new YElement(
					"bwmeta1.element.195874ae-f120-3636-8861-38b470cb2be0");
			// The list holds a reference to the publisher, so the name and structure added
			// afterwards still appear in the returned element.
			l.add(publisher);
			publisher.addName(new YName(
					"Association des Annales de l’institut Fourier"));

			// As the top of the chain, the publisher's structure never receives ancestors.
			publisher.addStructure(new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Journal"));

			// The second argument must equal the publisher's element id above, and the name
			// repeats the publisher's name, so a change to one must be made to both.
			ancestor = new YAncestor(
					"bwmeta1.level.hierarchy_Journal_Publisher",
					"bwmeta1.element.195874ae-f120-3636-8861-38b470cb2be0");
			ancestor.addName(new YName(
					"Association des Annales de l’institut Fourier"));
			ancestors.add(ancestor);

			// get(0) relies on the single structure added just above; the other levels set their
			// current level on their structure variable directly.
			publisher.getStructures()
					.get(0)
					.setCurrent(
							new YCurrent(
									"bwmeta1.level.hierarchy_Journal_Publisher"));

			// JOURNAL
			YElement journal = new YElement("urn:quavaza:doc:17775310");
			l.add(journal);

			YStructure structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Journal");
			journal.addStructure(structure);
			structure.setCurrent(new YCurrent(
					"bwmeta1.level.hierarchy_Journal_Journal"));
			// At this call the list holds only the publisher entry.
			structure.setAncestors(ancestors);

			// The journal's own entry is appended only after its structure has taken the list, so
			// the journal is not listed among its own ancestors at that point.
			ancestor = new YAncestor(
					"bwmeta1.level.hierarchy_Journal_Journal",
					"urn:quavaza:doc:17775310");
			ancestor.addName(new YName("Annales de l’institut Fourier"));
			ancestors.add(ancestor);

			// YEAR
			YElement year = new YElement("urn:quavaza:doc:17775310_2006");
			l.add(year);

			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Journal");
			year.addStructure(structure);
			structure.setCurrent(new YCurrent(
					"bwmeta1.level.hierarchy_Journal_Year"));
			// Here the list holds two entries, publisher and journal; volume and number each
			// receive one more in the same way.
			structure.setAncestors(ancestors);

			ancestor = new YAncestor("bwmeta1.level.hierarchy_Journal_Year",
					"urn:quavaza:doc:17775310_2006");
			ancestor.addName(new YName("2006"));
			ancestors.add(ancestor);

			// VOLUME
			YElement volume = new YElement("urn:quavaza:doc:17775310_2006_56");
			l.add(volume);

			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Journal");
			volume.addStructure(structure);
			structure.setCurrent(new YCurrent(
					"bwmeta1.level.hierarchy_Journal_Volume"));
			structure.setAncestors(ancestors);

			ancestor = new YAncestor("bwmeta1.level.hierarchy_Journal_Volume",
					"urn:quavaza:doc:17775310_2006_56");
			ancestor.addName(new YName("56"));
			ancestors.add(ancestor);

			// NUMBER
			YElement number = new YElement("urn:quavaza:doc:17775310_2006_56_7");
			l.add(number);

			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Journal");
			number.addStructure(structure);
			structure.setCurrent(new YCurrent(
					"bwmeta1.level.hierarchy_Journal_Number"));
			structure.setAncestors(ancestors);

			ancestor = new YAncestor("bwmeta1.level.hierarchy_Journal_Number",
					"urn:quavaza:doc:17775310_2006_56_7");
			ancestor.addName(new YName("7"));
			ancestors.add(ancestor);

			// The element id is the identifier that was asked for, so the last element in the
			// result matches the request.
			YElement article = new YElement(articleId);

			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Journal");
			YCurrent current = new YCurrent(
					"bwmeta1.level.hierarchy_Journal_Article");
			// The position is a plain string kept on the current level, not parsed into numbers.
			current.setPosition("1983-1985");
			structure.setCurrent(current);
			article.addStructure(structure);

			// The article receives all five entries, publisher through number.
			structure.setAncestors(ancestors);

			article.getNames().add(
					new YName("Stalking staggeringly large numbers"));

			// The affiliation id "1" is the key that the contributor's reference points to below,
			// so both strings must change together.
			article.addAffiliation(new YAffiliation(
					"1",
					"Université Bordeaux 1 A2X 33405 Talence Cedex (France)"));

			YContributor contributor = new YContributor("author", false);

			article.addContributor(contributor);

			// This matches the affiliation id given to the article above.
			contributor.addAffiliationRef("1");
			contributor.addName(new YName("Mendès France"));

			// The only location repeats the content file's first argument.
			List<String> locations = new ArrayList<String>();
			locations.add("http://www.cedram.org/item?id=AIF_2006__56_7_1983_0");
			YContentFile contentFile = new YContentFile(
					"http://www.cedram.org/item?id=AIF_2006__56_7_1983_0",
					"element-webpage", "text/html", locations);

			article.addContent(contentFile);

			YDate date = new YDate("published", 2006, 0, 0, "2006");
			article.addDate(date);

			// The quavaza-id repeats the element's own identifier.
			article.addId(new YId("bwmeta1.id-class.quavaza-id", articleId));
			article.addId(new YId("bwmeta1.id-class.cedram-id",
					"AIF_2006__56_7_1983_0"));
			article.addId(new YId("bwmeta1.id-class.MR", "2291026"));
			article.addId(new YId("bwmeta1.id-class.Zbl", "1147.11300"));

			article.addLanguage(YLanguage.English);

			// Added last, after all of its fields are set, so it ends the returned chain.
			l.add(article);

			return l;

		} else if (mbookArticleArticleId.equals(identifier)) {
			// This branch returns three elements in order: mbook, book, article.
			List<YExportable> l = new ArrayList<YExportable>();

			List<YAncestor> ancestors = new ArrayList<YAncestor>();
			YAncestor ancestor = null;

			// MBOOK
			YElement mbook = new YElement(mbookArticleMbookId);
			YStructure structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
			YCurrent current = new YCurrent(
					"bwmeta1.level.hierarchy_Mbook_Article_Mbook");
			structure.setCurrent(current);
			mbook.addStructure(structure);

			// The name carries an explicit language, unlike the journal branch, whose names take
			// none.
			mbook.getNames()
					.add(new YName(
							YLanguage.Undetermined,
							"Storia dei Filosofi e dei Matematici Napolitani, e delle loro dottrine da' Pitagorici sino al secolo XVII dell'era volgare"));

			// addName returns the contributor, so the chained result is what gets added.
			mbook.addContributor(new YContributor("author", false)
					.addName(new YName("Francesco Colangelo")));

			// A new locations list is made for each content file below, so the elements never
			// share one list.
			List<String> locations = new ArrayList<String>();
			locations.add("http://gdz.sub.uni-goettingen.de/dms/resolveppn/?PPN=PPN591084279");
			mbook.addContent(new YContentFile(
					"http://gdz.sub.uni-goettingen.de/dms/resolveppn/?PPN=PPN591084279",
					"element-webpage", "text/html", locations));

			mbook.addDate(new YDate("published", 1833, 0, 0, "1833"));

			// The quavaza-id repeats the element's own id, as in the journal branch.
			mbook.addId(new YId("bwmeta1.id-class.quavaza-id",
					mbookArticleMbookId));
			mbook.addId(new YId("bwmeta1.id-class.gdz-id", "PPN591084279"));

			l.add(mbook);

			// The id and name here must match the mbook element above.
			ancestor = new YAncestor(
					"bwmeta1.level.hierarchy_Mbook_Article_Mbook",
					mbookArticleMbookId);
			ancestor.addName(new YName(
					"Storia dei Filosofi e dei Matematici Napolitani, e delle loro dottrine da' Pitagorici sino al secolo XVII dell'era volgare"));
			ancestors.add(ancestor);

			// BOOK
			YElement book = new YElement(mbookArticleBookId);
			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
			current = new YCurrent(
					"bwmeta1.level.hierarchy_Mbook_Article_Book");
			structure.setCurrent(current);
			// The book receives only the mbook entry.
			structure.setAncestors(ancestors);

			book.addStructure(structure);

			book.getNames()
					.add(new YName(
							YLanguage.English,
							"Towards Digital Mathematics Library. Birmingham, United Kingdom, July 27th, 2008"));

			book.addContributor(new YContributor("editor", false)
					.addName(new YName("Novak, Jan")));

			locations = new ArrayList<String>();
			locations.add("http://dml.cz/handle/10338.dmlcz/702564");
			book.addContent(new YContentFile(
					"http://dml.cz/handle/10338.dmlcz/702564",
					"element-webpage", "text/html", locations));

			book.addDate(new YDate("published", 2008, 0, 0, "2008"));

			book.addId(new YId("bwmeta1.id-class.quavaza-id", mbookArticleBookId));
			book.addId(new YId("bwmeta1.id-class.Zbl", "1158.00018"));
			book.addId(new YId("bwmeta1.id-class.dmlcz-id", "702564"));

			book.addLanguage(YLanguage.English);

			l.add(book);

			// This entry must match the book's own id and name, since the article will list it.
			ancestor = new YAncestor(
					"bwmeta1.level.hierarchy_Mbook_Article_Book",
					mbookArticleBookId);
			ancestor.addName(new YName(
					"Towards Digital Mathematics Library. Birmingham, United Kingdom, July 27th, 2008"));
			ancestors.add(ancestor);

			// ARTICLE
			YElement article = new YElement(mbookArticleArticleId);
			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
			current = new YCurrent(
					"bwmeta1.level.hierarchy_Mbook_Article_Article");
			// As in the journal branch, the position is a free-form string.
			current.setPosition("83-86");
			structure.setCurrent(current);
			// The article receives two entries, mbook and book.
			structure.setAncestors(ancestors);
			article.addStructure(structure);

			// The article, unlike the two levels above it, gets no date.
			article.getNames().add(new YName(YLanguage.English, "RusDML 2008"));

			article.addContributor(new YContributor("author", false)
					.addName(new YName("Keller, Hans")));

			locations = new ArrayList<String>();
			locations.add("http://dml.cz/handle/10338.dmlcz/702547");
			article.addContent(new YContentFile(
					"http://dml.cz/handle/10338.dmlcz/702547",
					"element-webpage", "text/html", locations));

			article.addId(new YId("bwmeta1.id-class.quavaza-id",
					mbookArticleArticleId));
			article.addId(new YId("bwmeta1.id-class.Zbl", "1170.68495"));
			article.addId(new YId("bwmeta1.id-class.dmlcz-id", "702547"));

			article.addLanguage(YLanguage.English);

			l.add(article);

			// The requested article is last in the list.
			return l;
		} else if (mbookBookBookId.equals(identifier)) {
			// This branch returns two elements, mbook then book; as the book is the requested
			// leaf, no ancestor entry is made for it.
			List<YExportable> l = new ArrayList<YExportable>();

			List<YAncestor> ancestors = new ArrayList<YAncestor>();
			YAncestor ancestor = null;

			// MBOOK
			YElement mbook = new YElement(mbookBookMbookId);
			// This branch uses its own hierarchy class and level names, separate from those of the
			// mbook-article branch.
			YStructure structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Mbook_Book");
			YCurrent current = new YCurrent(
					"bwmeta1.level.hierarchy_Mbook_Book_Mbook");
			structure.setCurrent(current);
			mbook.addStructure(structure);

			mbook.getNames()
					.add(new YName(
							YLanguage.Undetermined,
							"Storia dei Filosofi e dei Matematici Napolitani, e delle loro dottrine da' Pitagorici sino al secolo XVII dell'era volgare"));

			mbook.addContributor(new YContributor("author", false)
					.addName(new YName("Francesco Colangelo")));

			List<String> locations = new ArrayList<String>();
			locations.add("http://gdz.sub.uni-goettingen.de/dms/resolveppn/?PPN=PPN591084279");
			mbook.addContent(new YContentFile(
					"http://gdz.sub.uni-goettingen.de/dms/resolveppn/?PPN=PPN591084279",
					"element-webpage", "text/html", locations));

			mbook.addDate(new YDate("published", 1833, 0, 0, "1833"));

			mbook.addId(new YId("bwmeta1.id-class.quavaza-id", mbookBookMbookId));
			mbook.addId(new YId("bwmeta1.id-class.gdz-id", "PPN591084279"));

			l.add(mbook);

			// Must match the mbook id and name above.
			ancestor = new YAncestor("bwmeta1.level.hierarchy_Mbook_Book_Mbook",
					mbookBookMbookId);
			ancestor.addName(new YName(
					"Storia dei Filosofi e dei Matematici Napolitani, e delle loro dottrine da' Pitagorici sino al secolo XVII dell'era volgare"));
			ancestors.add(ancestor);

			// BOOK
			YElement book = new YElement(mbookBookBookId);
			structure = new YStructure(
					"bwmeta1.hierarchy-class.hierarchy_Mbook_Book");
			current = new YCurrent("bwmeta1.level.hierarchy_Mbook_Book_Book");
			structure.setCurrent(current);
			// The book receives only the mbook entry.
			structure.setAncestors(ancestors);
			book.addStructure(structure);

			// The two literals join at compile time into a single name.
			book.getNames().add(
					new YName(YLanguage.Undetermined, "Epoca seconda e terza "
							+ "Vol. 2"));

			book.addContributor(new YContributor("author", false)
					.addName(new YName("Francesco Colangelo")));

			locations = new ArrayList<String>();
			locations.add("http://gdz.sub-goettingen.de/dms/resolveppn/?PPN=PPN591084562");
			book.addContent(new YContentFile(
					"http://gdz.sub-goettingen.de/dms/resolveppn/?PPN=PPN591084562",
					"element-webpage", "text/html", locations));

			book.addDate(new YDate("published", 1834, 0, 0, "1834"));

			// The quavaza-id equals the identifier that was asked for.
			book.addId(new YId("bwmeta1.id-class.quavaza-id", mbookBookBookId));
			book.addId(new YId("bwmeta1.id-class.gdz-id", "PPN591084562"));

			book.addLanguage(YLanguage.English);

			l.add(book);

			// The requested book is last in the list.
			return l;
		} else {
			// Unknown identifiers give null, as the remote implementation does for a missing
			// record.
			return null;
		}
	}

	@Override
	public ContentFile readPartMetadata(String identifier, String part)
			throws QuavazaServiceException {
		// This is an unchecked exception, so callers that catch only QuavazaServiceException will
		// not stop it.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public InputStream readPartContent(String identifier, String part)
			throws QuavazaServiceException {
		// The same as readPartMetadata: any call fails whatever its arguments.
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
