/*
 * Gives subclasses two helpers for building document detail views: one fetches a publication
 * document through the injected browse service, the other turns its MSC codes into a hierarchy
 * level whose custom data groups subject views by their parent category's name. Both helpers need
 * the browse service and MSC hierarchy set through the setters beforehand. SubjectView is the
 * code-and-text pair placed in those groups.
 */
package eu.quavaza.ui.details;

import eu.quavaza.service.browse.BrowseService;
import eu.quavaza.service.client.msc.MscCategory;
import eu.quavaza.service.client.msc.MscHierarchy;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.HierarchyRepoPartBuilder;

public abstract  class  AbstractQuavazaHierarchyRepoPartBuilder extends HierarchyRepoPartBuilder{

    private final static String MSC_ARTICLE_HIERARCHY = "bwmeta1.level.hierarchy_MSC_Article";
    private final static String MSC_ARTICLE_HIERARCHY_ID = "MSCArticle";
    private static final String ATTRIBUTE_SUBJECTS = "subjects";

    private BrowseService browseService;
    private MscHierarchy mscRepository;

    protected void populateMscSubjects(Map<String, HierarchyRepoPartBuilder.HierarchyLevel> levels, PublicationDocument doc) {

        HierarchyLevel mscLevel = new HierarchyLevel(
                MSC_ARTICLE_HIERARCHY_ID,
                MSC_ARTICLE_HIERARCHY,
                "TODO",
                "USUPPORTED");
        levels.put(MSC_ARTICLE_HIERARCHY, mscLevel);
        Set<String> uberCategoryIds = new HashSet<>();
        Set<String> categoryIds = new HashSet<>();
        // subjects grouped by the name of their parent MSC category
        Map<String, List<SubjectView>> segregatedSubjects = new HashMap<>();
        // The grouping map is stored in the level before it is filled, so entries added in the
        // loop below are seen through the level.
        mscLevel.getCustomData().put(ATTRIBUTE_SUBJECTS, segregatedSubjects);


        // Splits on any comma or space and drops empty tokens, so "11A05, 11A41" yields the two
        // codes 11A05 and 11A41.
        String[] mscs = StringUtils.split(QuavazaRelationUtils.getAttribute(doc, "msc"), ", ");

        for (String msc : mscs) {
            MscCategory category = mscRepository.getByCode(msc);
            MscCategory parent = category.getParent();
            // A code whose category has no parent produces no subject view.
            if(parent!=null) {
                String uberCategoryName = parent.getNameWithoutTags();
                // A parent's list is created only when its code is first seen, so later codes
                // under the same parent append to it; 11A05 and 11A41 under one parent give one
                // key holding two views.
                if(!uberCategoryIds.contains(parent.getCode())) {
                    uberCategoryIds.add(parent.getCode());
                    segregatedSubjects.put(uberCategoryName, new ArrayList());
                }
                // A category code repeated in the attribute adds a single view.
                if(!categoryIds.contains(category.getCode())) {
                    categoryIds.add(category.getCode());
                    SubjectView view = new SubjectView(category.getCode(), category.getNameWithoutTags());
                    segregatedSubjects.get(uberCategoryName).add(view);
                }
            }
        }

    }


    protected PublicationDocument getPublicationDocument(String documentId) {
        return browseService.getDocumentById(documentId);
    }

    public static class SubjectView {
        private String id;
        private String text;

        public SubjectView(String id, String name) {
            this.id = id;
            this.text = name;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "SubjectView{" +
                    "id=" + id +
                    ", text=" + text +
                    '}';
        }
    }


    public void setBrowseService(BrowseService browseService) {
        this.browseService = browseService;
    }

    public void setMscRepository(MscHierarchy mscRepository) {
        this.mscRepository = mscRepository;
    }
}
