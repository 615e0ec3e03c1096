/*
 * Unit-tests the document page's part builders without Spring: each builder is made with new,
 * configured through its setters, and run through the part helper. That helper sets a
 * DetailsFilterImpl and wraps the element in a CatalogInformationEnhancedObject with an empty
 * string array before calling buildViewPart. Elements come either from sample NLM files, read with
 * NlmToYTransformer and narrowed by ArticleFinder, or are built in code. Several tests reuse one
 * builder across assertions, so settings from an earlier call stay in force for the later ones.
 */
package eu.quavaza.ui.details;

import static org.junit.Assert.assertEquals;

import eu.quavaza.ui.details.helpers.ArticleFinder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.catalog.CatalogInformationEnhancedObject;
import pl.edu.sybeto.yadda.client.contributor.ContributorUtil;
import pl.edu.sybeto.yadda.imports.transformers.NlmToYTransformer;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.ui.details.filter.impl.DetailsFilterImpl;
import pl.edu.sybeto.yadda.ui.details.model.repo.IdUrlResolver;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.CommonRepoPartBuilder.ViewIdentifier;

/**
 * The rules of the document page's part builders.
 */
public class PartBuildersTest {

    @Test
    @SuppressWarnings("unchecked")
    public void hierarchyLevelsGiveThePlaceOfAJournalArticleABookArticleAndABook() throws Exception {
        // The text shows volume, issue and pages for a journal article; article name, book name,
        // publisher and pages for a book article; and book name, publisher and year for a book.
        assertEquals("Volume: 1, Issue: 1, page 1-12",
                ((Map<String, Object>) part(new BibliographicDataRepoPartBuilder(), sample("doc1"))).get("text").toString());
        assertEquals("Partitions and Colourings, Lectures in Combinatorics, Publisher: Sample Academic Press, page 1-20",
                ((Map<String, Object>) part(new BibliographicDataRepoPartBuilder(), sample("doc6"))).get("text").toString());
        assertEquals("Lectures in Combinatorics, Publisher: Sample Academic Press, 2011",
                ((Map<String, Object>) part(new BibliographicDataRepoPartBuilder(), sample("book1"))).get("text").toString());

        // This builder returns the same place as separate fields; for doc 6 the field "mbook"
        // holds the book title "Lectures in Combinatorics".
        Map<String, Object> bookArticle = (Map<String, Object>) part(new YElementBibliographicDataRepoPartBuilder(), sample("doc6"));
        assertEquals("book-article Partitions and Colourings / Lectures in Combinatorics 1-20 2011",
                bookArticle.get("type") + " " + bookArticle.get("name") + " / " + bookArticle.get("mbook") + " "
                        + bookArticle.get("pageFrom") + "-" + bookArticle.get("pageTo") + " " + bookArticle.get("year"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contributorsAreFilteredByRoleAndKeepTheirOrderUnlessSortedByName() {
        YElement element = new YElement("e");
        // Five contributors in this order: editor Eve, author Bob, author Ann, translator Tom, and
        // Nat with a null role.
        for (String[] contributor : new String[][] {{"editor", "Eve"}, {"author", "Bob"}, {"author", "Ann"}, {"translator", "Tom"}, {null, "Nat"}}) {
            element.addContributor(new YContributor(contributor[0], false).addName(new YName(contributor[1])));
        }
        YContributorsRepoPartBuilder builder = new YContributorsRepoPartBuilder();
        builder.setContributorUtil(new ContributorUtil());
        builder.setIgnoredRoles(new String[] {"translator"});
        // With only ignored roles set, translator Tom is dropped and the others keep insertion
        // order, including Nat with no role.
        assertEquals("[Eve, Bob, Ann, Nat]", part(builder, element).toString());

        // Now only authors and editors are allowed while editors are ignored, so the ignored list
        // wins for Eve and only the authors remain.
        builder.setAllowedRoles(new String[] {"author", "editor"});
        builder.setIgnoredRoles(new String[] {"editor"});
        // Sorting by name turns insertion order Bob, Ann into Ann, Bob.
        builder.setSortByName(true);
        assertEquals("[Ann, Bob]", part(builder, element).toString());
    }

    @Test
    public void affiliationsAreNumberedInTheOrderTheyFirstAppear() {
        YElement element = new YElement("e");
        for (String id : new String[] {"x", "y", "z"}) {
            element.addAffiliation(new YAffiliation(id, "Aff " + id));
        }
        // Ann points to affiliations x and y and Bob to y and z, so y is shared.
        YContributor ann = new YContributor("author", false).addName(new YName("Ann")).addAffiliationRef("x").addAffiliationRef("y");
        YContributor bob = new YContributor("author", false).addName(new YName("Bob")).addAffiliationRef("y").addAffiliationRef("z");
        element.addContributor(ann).addContributor(bob);
        YAffiliationsRepoPartBuilder builder = new YAffiliationsRepoPartBuilder();
        // The same ContributorUtil serves the builder and the assertions, since the map is keyed
        // by the checksum it computes for each contributor.
        ContributorUtil util = new ContributorUtil();
        builder.setContributorUtil(util);

        YAffiliationsRepoPartBuilder.AffiliationContributionMap map = (YAffiliationsRepoPartBuilder.AffiliationContributionMap) part(builder, element);
        // Numbers follow first appearance while walking contributors: x is 1 and y is 2 through
        // Ann, and z is 3 through Bob; the shared y keeps its single number, and each number is
        // one more than its label's list index.
        assertEquals("Aff x, Aff y, Aff z", map.getAffs().get(0).getLabel() + ", " + map.getAffs().get(1).getLabel() + ", " + map.getAffs().get(2).getLabel());
        assertEquals(Arrays.asList(1, 2), map.getCon2aff().get(util.generateContributorMd5(ann)));
        assertEquals(Arrays.asList(2, 3), map.getCon2aff().get(util.generateContributorMd5(bob)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void identifiersAreFilteredBySchemeAndLinkedByTheirPattern() {
        // Three identifiers: the internal quavaza-id, a DOI and a Zbl number.
        YElement element = new YElement("e").addId(new YId("bwmeta1.id-class.quavaza-id", "e"))
                .addId(new YId("bwmeta1.id-class.DOI", "10.1/x")).addId(new YId("bwmeta1.id-class.Zbl", "123"));
        YIdentifiersRepoPartBuilder builder = new YIdentifiersRepoPartBuilder();
        IdUrlResolver names = new IdUrlResolver();
        // The name resolver only knows the DOI scheme, so the Zbl identifier keeps its raw scheme
        // as its name.
        names.setUrls(Collections.singletonMap("bwmeta1.id-class.DOI", "DOI"));
        builder.setNameResolver(names);
        LinkUrlResolver links = new LinkUrlResolver();
        links.setIdNmlLinkAttributesMap(Collections.<String, String> emptyMap());
        // The %s in the static pattern is replaced by the value; Zbl has no pattern and gets an
        // empty link, hence the trailing space in the expected text.
        links.setIdStaticUrlMap(Collections.singletonMap("bwmeta1.id-class.DOI", "https://doi.org/%s"));
        builder.setLinkResolver(links);
        // "*" allows every scheme and the excluded list then removes quavaza-id, leaving DOI and
        // Zbl in element order.
        builder.setIdentifiersAllowed(Arrays.asList("*"));
        builder.setIdentifiersExcluded(Arrays.asList("bwmeta1.id-class.quavaza-id"));

        List<ViewIdentifier> ids = (List<ViewIdentifier>) ((Map<String, Object>) part(builder, element)).get("ids");
        assertEquals(2, ids.size());
        assertEquals("DOI 10.1/x https://doi.org/10.1/x", ids.get(0).getName() + " " + ids.get(0).getValue() + " " + ids.get(0).getLink());
        assertEquals("bwmeta1.id-class.Zbl 123 ", ids.get(1).getName() + " " + ids.get(1).getValue() + " " + ids.get(1).getLink());

        // Naming one scheme instead of "*" leaves only the Zbl identifier.
        builder.setIdentifiersAllowed(Arrays.asList("bwmeta1.id-class.Zbl"));
        assertEquals(1, ((List<ViewIdentifier>) ((Map<String, Object>) part(builder, element)).get("ids")).size());
    }

    @Test
    public void keywordsComeInTheSetLanguageElseInEnglishElseFromTheFirstList() {
        YElement element = new YElement("e");
        // Tag lists in order: French "premiers", English "primes", English "sieve".
        element.getTagLists().add(new YTagList(YLanguage.byCode("fr"), "keyword").addValue("premiers"));
        element.getTagLists().add(new YTagList(YLanguage.English, "keyword").addValue("primes"));
        element.getTagLists().add(new YTagList(YLanguage.English, "keyword").addValue("sieve"));
        YKeywordsRepoPartBuilder builder = new YKeywordsRepoPartBuilder();

        // With language fr only the French list is used.
        builder.setConfigurationService(language("fr"));
        assertEquals(Arrays.asList("premiers"), part(builder, element));
        // No list is in pl, so the English lists are used and both are merged: "primes", "sieve".
        builder.setConfigurationService(language("pl"));
        assertEquals(Arrays.asList("primes", "sieve"), part(builder, element));
        // Index 2 is removed before index 1 so the first removal does not shift the second target;
        // only the French list then remains.
        element.getTagLists().remove(2);
        element.getTagLists().remove(1);
        element.getTagLists().add(new YTagList(YLanguage.byCode("de"), "keyword").addValue("Primzahlen"));
        // With pl set and no English list left, the first list, the French one, is used even
        // though a German list follows it.
        assertEquals(Arrays.asList("premiers"), part(builder, element));
    }

    /**
     * Builds a configuration whose only default is the interface language under "common/lang", the
     * value the keyword builder reads.
     */
    private static ConfigurationService language(String code) {
        ConfigurationService service = new ConfigurationService();
        service.setDefaults(Collections.singletonMap("common/lang", code));
        return service;
    }

    /** The document of a sample NLM file as the page shows it (ancestors read along). */
    private static YElement sample(String name) throws Exception {
        // The sample is read from the classpath under sample/nlm/ and decoded as UTF-8.
        String nlm = IOUtils.toString(PartBuildersTest.class.getClassLoader().getResourceAsStream("sample/nlm/" + name + ".xml"), "UTF-8");
        // The transformer's output goes through ArticleFinder, which returns the YElement the
        // builders take.
        return new ArticleFinder().findArticle(new NlmToYTransformer().read(nlm));
    }

    private static Object part(AbstractRepoPartBuilder builder, YElement element) {
        // The filter is set again on every call, which overwrites the previous one while leaving
        // the builder's other settings untouched.
        builder.setDetailsFilter(new DetailsFilterImpl());
        // The element is wrapped with an empty string array, and null is passed as the second
        // argument of buildViewPart.
        return builder.buildViewPart(new CatalogInformationEnhancedObject<YExportable>(element, new String[0]), null);
    }
}
