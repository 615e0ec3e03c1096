/*
 * Checks that the transformer turns a YElement into a QuavazaBibEntry whose BibTeX, RIS and MLA
 * renderings match exact strings. Each test builds an element with element(), which puts the
 * title, a current level with its position and a chain of named ancestor levels into one
 * structure. It then adds authors built by person(), a published date and, for the book case, a
 * publisher, and converts with an empty argument array. The expected strings show which input
 * feeds each output field: the position gives the pages, the ancestor names give the journal,
 * volume, number, book or series, and the BibTeX key is the id without its "urn:" prefix.
 */
package eu.quavaza.common.citation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * Citations of a journal article and of an article of a book in BibTeX, RIS and MLA.
 */
public class QuavazaYToBibEntryTransformerTest {

    @Test
    public void journalArticleIsCitedWithItsAuthorsJournalYearAndPages() throws Exception {
        // The position "1-12" is one string, yet BibTeX prints it as 1--12, RIS splits it into SP
        // 1 and EP 12, and MLA keeps 1-12; the Journal_Journal, Journal_Volume and Journal_Number
        // ancestors supply journal, volume and number.
        YElement article = element("urn:quavaza:doc:1", "bwmeta1.hierarchy-class.hierarchy_Journal", "Journal_Article", "1-12",
                "Journal_Journal", "Annals", "Journal_Volume", "1", "Journal_Number", "2");
        // Authors keep their order in every format; only MLA inverts just the first author's name
        // and writes the second as given name then surname.
        article.addContributor(person("author", "Kowalska", "Anna")).addContributor(person("author", "Dupont", "Jean"));
        // The year 2010 is what each format prints as the year.
        article.addDate(new YDate("published", 2010, 0, 0, "2010"));
        QuavazaBibEntry entry = new QuavazaYToBibEntryTransformer().convert(article, new Object[0]);

        assertEquals("@article{quavaza:doc:1,\n  author = {Kowalska, Anna and Dupont, Jean},\n  title = {On primes},\n"
                + "  journal = {Annals},\n  volume = {1},\n  number = {2},\n  pages = {1--12},\n  year = {2010}\n}\n", entry.toBibTeX());
        assertEquals("TY  - JOUR\nAU  - Kowalska, Anna\nAU  - Dupont, Jean\nTI  - On primes\nJO  - Annals\nVL  - 1\nIS  - 2\n"
                + "SP  - 1\nEP  - 12\nPY  - 2010\nER  - \n", entry.toRIS());
        // Volume and number are joined as "1.2" in MLA, followed by the year in parentheses and
        // the pages.
        assertEquals("Kowalska, Anna, and Jean Dupont. \"On primes.\" Annals 1.2 (2010): 1-12.", entry.toMLA());
    }

    @Test
    public void bookArticleOfThreeAuthorsIsAChapterWithItsBookAndPublisher() throws Exception {
        // A single-page position "5" stays "5" in every format; the Mbook_Article_Mbook ancestor
        // becomes the series and Mbook_Article_Book the booktitle.
        YElement article = element("urn:quavaza:doc:6", "bwmeta1.hierarchy-class.hierarchy_Mbook_Article", "Mbook_Article_Article", "5",
                "Mbook_Article_Mbook", "Lectures", "Mbook_Article_Book", "Partitions");
        // With three authors MLA shortens to the first author plus "et al.", while BibTeX still
        // lists all three joined by "and".
        article.addContributor(person("author", "Rossi", "Maria")).addContributor(person("author", "Smith", "Tom"))
                .addContributor(person("author", "Wei", "Li"));
        // Built with true where person() passes false; its canonical name becomes the publisher
        // field and does not join the author list.
        article.addContributor(new YContributor("publisher", true).addName(new YName(YLanguage.Undetermined, "Press", "canonical")));
        article.addDate(new YDate("published", 2011, 0, 0, "2011"));
        QuavazaBibEntry entry = new QuavazaYToBibEntryTransformer().convert(article, new Object[0]);

        assertEquals("Rossi, Maria, et al. \"On primes.\" Partitions. Press, 2011. 5.", entry.toMLA());
        // Only the first ten characters are compared, which is the RIS type line; a book article
        // is typed CHAP rather than JOUR.
        assertEquals("TY  - CHAP", entry.toRIS().substring(0, 10));
        assertEquals("@incollection{quavaza:doc:6,\n  author = {Rossi, Maria and Smith, Tom and Wei, Li},\n  title = {On primes},\n"
                + "  booktitle = {Partitions},\n  series = {Lectures},\n  pages = {5},\n  publisher = {Press},\n  year = {2011}\n}\n", entry.toBibTeX());
    }

    /** An element titled "On primes" at the level, with the given ancestors (level, name pairs). */
    private static YElement element(String id, String hierarchy, String level, String position, String... ancestors) {
        YElement element = new YElement(id).addName(new YName("On primes"));
        YStructure structure = new YStructure(hierarchy);
        // Level ids get the "bwmeta1.level.hierarchy_" prefix, so "Journal_Article" becomes
        // "bwmeta1.level.hierarchy_Journal_Article".
        YCurrent current = new YCurrent("bwmeta1.level.hierarchy_" + level);
        current.setPosition(position);
        structure.setCurrent(current);
        List<YAncestor> path = new ArrayList<YAncestor>();
        // Ancestors are read two at a time as level and name, and each gets the id "a" plus its
        // index, so three pairs give a0, a2 and a4.
        for (int i = 0; i < ancestors.length; i += 2) {
            path.add(new YAncestor("bwmeta1.level.hierarchy_" + ancestors[i], "a" + i).addName(new YName(ancestors[i + 1])));
        }
        structure.setAncestors(path);
        return element.addStructure(structure);
    }

    private static YContributor person(String role, String surname, String givenNames) {
        // The name is written "surname, given names" and the parts are also stored as
        // person.surname and person.firstname attributes, so a format can use either form.
        return new YContributor(role, false).addName(new YName(surname + ", " + givenNames))
                .addAttribute(new YAttribute("person.surname", surname)).addAttribute(new YAttribute("person.firstname", givenNames));
    }
}
