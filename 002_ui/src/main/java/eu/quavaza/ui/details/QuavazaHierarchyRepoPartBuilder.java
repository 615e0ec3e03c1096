/*
 * Adds custom data to the hierarchy levels built by the superclass. The article level gets its
 * language code and page range from the element. Then the element's publication document is
 * fetched and passed to populateMscSubjects and to the journal step, which stores the journal id
 * and ISSN on the journal level. Any exception after the super call is logged and the levels are
 * returned with whatever was added so far. A missing document stops after the article data.
 */
package eu.quavaza.ui.details;

import eu.quavaza.service.browse.Attribute;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.HierarchyRepoPartBuilder;

public class QuavazaHierarchyRepoPartBuilder extends AbstractQuavazaHierarchyRepoPartBuilder {
    private static final Logger logger = LoggerFactory.getLogger(QuavazaHierarchyRepoPartBuilder.class);
    /**
     * Used with matches(), so the whole range must be digits. A single page such as "7" then
     * counts as both first and last page.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    private static final String ATTRIBUTE_ISSN = "issn";
    private static final String ATTRIBUTE_ID_KEY = "id";

    @SuppressWarnings({"unchecked"})
    @Override
    protected Object buildElementViewPart(YExportable exp, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
        // The unchecked cast depends on the superclass returning a map of level keys to
        // HierarchyLevel.
        Map<String, HierarchyRepoPartBuilder.HierarchyLevel> levels = (Map<String, HierarchyRepoPartBuilder.HierarchyLevel>) super.buildElementViewPart(exp, elementTags, additionalParameters, filteringContext);
        try{
        populateArticleData(exp, levels);
        PublicationDocument doc = getPublicationDocument(exp.getId());
        if (doc == null){
            logger.error("Document {} doesn't exist in relation service", exp.getId());
            return levels;
        }
        populateMscSubjects(levels, doc);
        populateJournalData(levels, doc);

        } catch(Exception e){
            logger.error("Error occurred while building hierarchy info: " + e.getMessage(),e);
        }
        return levels;
    }

    private void populateJournalData(Map<String, HierarchyRepoPartBuilder.HierarchyLevel> levels, PublicationDocument doc) {
        // Journal data is added only when the map has a journal level. The journal id comes from
        // the article's document, and the ISSN from the journal's own document.
        HierarchyRepoPartBuilder.HierarchyLevel journalLvl = levels.get(YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL);
        if (journalLvl != null){
            String journalId = QuavazaRelationUtils.getAttribute(doc, Attribute.JOURNAL_ID.getName());
            if (StringUtils.isEmpty(journalId)){
                logger.warn("Journal id is empty for article with id = {}", doc.getId());
            } else {
                // The id is stored before the journal lookup, so it stays even when the journal
                // document is not found.
                journalLvl.getCustomData().put(ATTRIBUTE_ID_KEY, journalId);
                PublicationDocument journal = getPublicationDocument(journalId);
                if (journal == null){
                    logger.warn("Not found journal with id = {}", journalId);
                } else {
                    String journalIssn = QuavazaRelationUtils.getAttribute(journal, ATTRIBUTE_ISSN);
                    if (StringUtils.isNotEmpty(journalIssn)){
                        journalLvl.getCustomData().put(ATTRIBUTE_ISSN, journalIssn);
                    }
                }
            }
        }
    }

    private void populateArticleData(YExportable exp, Map<String, HierarchyRepoPartBuilder.HierarchyLevel> levels) {
        HierarchyRepoPartBuilder.HierarchyLevel articleLevel = levels.get(YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE);
        YElement article  = (YElement)exp;
        if (articleLevel != null){
            YLanguage language = article.getOneLanguage();
            if (language != null){
                // Stores the language's terminology code under "language", only when the element
                // has a language.
                articleLevel.getCustomData().put("language", language.getTerminologyCode());
            }
            // The range is read from the current position of the first structure, whichever
            // hierarchy it belongs to.
            String pageRange = article.getStructures().get(0).getCurrent().getPosition();
            if (StringUtils.isNotEmpty(pageRange)){
                String[] limitPages = pageRange.split("-");
                String pageFrom = null, pageTo = null;
                // "12-34" gives 12 and 34, and parts after the second, as in "1-2-3", are ignored.
                // "7" gives 7 and 7. "xii" matches neither branch, so no page keys are set.
                if (limitPages.length > 1){
                    pageFrom = limitPages[0];
                    pageTo = limitPages[1];
                } else if (DIGITS_PATTERN.matcher(pageRange).matches()){
                    pageFrom = pageRange;
                    pageTo = pageRange;
                }
                if (pageFrom !=null) {
                    articleLevel.getCustomData().put("pageFrom", pageFrom);
                    articleLevel.getCustomData().put("pageTo", pageTo);
                }
            }
        }
    }
}
