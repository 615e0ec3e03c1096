/*
 * Builds a QuavazaBibEntry from a Y element in one pass. convert picks the entry type from the
 * first hierarchy structure the element has, trying journal, then article of a book, then book,
 * and fills the container fields from that structure's ancestors through ancestorName. It then
 * adds the title, pages, year, contributors and DOI. Contributors become Person objects through
 * person. An element without a default name, or without any of the three structures, makes it
 * throw TransformationException.
 */
package eu.quavaza.common.citation;

import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.common.YUtils;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Makes the bibliographic entry of a Y element: a journal article, an article of a book of a
 * multi-volume book, or a book. The journal, volume, issue and book come from the element's
 * ancestors, the pages from its position, the year from its "published" date (else the year
 * level), authors and editors from its contributors.
 */
public class QuavazaYToBibEntryTransformer {

	private static final String JOURNAL = "bwmeta1.hierarchy-class.hierarchy_Journal";
	private static final String MBOOK_ARTICLE = "bwmeta1.hierarchy-class.hierarchy_Mbook_Article";
	private static final String MBOOK_BOOK = "bwmeta1.hierarchy-class.hierarchy_Mbook_Book";
	/**
	 * Each ancestor level is this prefix plus a level name, for example
	 * "bwmeta1.level.hierarchy_Journal_Volume".
	 */
	private static final String LEVEL = "bwmeta1.level.hierarchy_";

	/**
	 * @throws TransformationException when the element has no title or is in none of the three
	 *             hierarchies
	 */
	public QuavazaBibEntry convert(YElement element, Object[] hints) throws TransformationException {
		if (element.getDefaultName() == null) {
			throw new TransformationException("Element without a title: " + element.getId());
		}
		// The key is the id without a leading "urn:", so "urn:quavaza:doc:12" gives
		// "quavaza:doc:12".
		String key = element.getId().startsWith("urn:") ? element.getId().substring("urn:".length()) : element.getId();
		YStructure structure;
		QuavazaBibEntry entry;
		// The assignment inside each test keeps the matching structure for the page step below.
		// The order of the tests decides the type when an element has several structures.
		if ((structure = element.getStructure(JOURNAL)) != null) {
			entry = new QuavazaBibEntry(QuavazaBibEntry.ARTICLE, key);
			entry.setJournal(ancestorName(structure, "Journal_Journal"));
			entry.setVolume(ancestorName(structure, "Journal_Volume"));
			entry.setNumber(ancestorName(structure, "Journal_Number"));
			// The year level is only a fallback; a "published" date overwrites it further down.
			entry.setYear(ancestorName(structure, "Journal_Year"));
			// A contributor with the publisher role replaces this value further down.
			entry.setPublisher(ancestorName(structure, "Journal_Publisher"));
		} else if ((structure = element.getStructure(MBOOK_ARTICLE)) != null) {
			entry = new QuavazaBibEntry(QuavazaBibEntry.IN_COLLECTION, key);
			entry.setBookTitle(ancestorName(structure, "Mbook_Article_Book"));
			entry.setSeries(ancestorName(structure, "Mbook_Article_Mbook"));
		} else if ((structure = element.getStructure(MBOOK_BOOK)) != null) {
			entry = new QuavazaBibEntry(QuavazaBibEntry.BOOK, key);
			entry.setSeries(ancestorName(structure, "Mbook_Book_Mbook"));
			// For a book, its position in the structure is used as its volume within the
			// multi-volume book, not as pages.
			entry.setVolume(structure.getCurrent() == null ? null : structure.getCurrent().getPosition());
		} else {
			throw new TransformationException("Element in no journal or book hierarchy: " + element.getId());
		}
		entry.setTitle(XmlFilterUtils.removeMMLAndNoTags(element.getDefaultName().getRichText()));
		// Books get no pages. For other types the position is split at dashes and only the first
		// two parts are used: "12-30" gives 12 and 30, and "12" gives 12 with no last page.
		if (!QuavazaBibEntry.BOOK.equals(entry.getType()) && structure.getCurrent() != null
				&& structure.getCurrent().getPosition() != null) {
			String[] pages = structure.getCurrent().getPosition().split("-");
			entry.setPages(pages[0], pages.length > 1 ? pages[1] : null);
		}
		YDate published = element.getDate("published");
		if (published != null) {
			// This overrides any year taken from the journal's year level.
			entry.setYear(String.valueOf(published.getYear()));
		}
		// Contributors are added in their order and other roles are ignored. When several
		// contributors are publishers, the last one wins.
		for (YContributor contributor : element.getContributors()) {
			if ("author".equals(contributor.getRole())) {
				entry.getAuthors().add(person(contributor));
			} else if ("editor".equals(contributor.getRole())) {
				entry.getEditors().add(person(contributor));
			} else if ("publisher".equals(contributor.getRole())) {
				entry.setPublisher(YUtils.defaultName(contributor));
			}
		}
		// When the element has several DOI ids, the last one wins.
		for (YId id : element.getIds()) {
			if ("bwmeta1.id-class.DOI".equals(id.getScheme())) {
				entry.setDoi(id.getValue());
			}
		}
		return entry;
	}

	/** The surname and given names attributes; else the name split at its first comma. */
	private QuavazaBibEntry.Person person(YContributor contributor) {
		String surname = contributor.getOneAttributeSimpleValue("person.surname");
		if (surname != null) {
			return new QuavazaBibEntry.Person(surname, contributor.getOneAttributeSimpleValue("person.firstname"));
		}
		String name = YUtils.defaultName(contributor);
		int comma = name.indexOf(',');
		return comma < 0 ? new QuavazaBibEntry.Person(name, null)
				: new QuavazaBibEntry.Person(name.substring(0, comma).trim(), name.substring(comma + 1).trim());
	}

	/**
	 * The first ancestor at the level that has a name wins. Null means no such ancestor, so the
	 * entry field stays unset and every format skips it.
	 */
	private String ancestorName(YStructure structure, String level) {
		for (YAncestor ancestor : structure.getAncestors()) {
			if ((LEVEL + level).equals(ancestor.getLevel()) && ancestor.getOneName() != null) {
				return XmlFilterUtils.removeMMLAndNoTags(ancestor.getOneName().getRichText());
			}
		}
		return null;
	}
}
