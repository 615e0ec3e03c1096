/*
 * Serves element details and result lists from the repository. extractInfo reads every record
 * stored for an id, picks one by trying a journal article, a book article and then a book, and
 * passes it to the injected factory. The list methods build placeholder infos for the ids and pass
 * them through updateInfos, which calls extractInfo again per id. The search variant then adds
 * data from the matching search result, matched by position. Both setters must be called before
 * use.
 */
package eu.quavaza.ui.hierarchy;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.search.HighlightableContributorEntry;
import eu.quavaza.ui.dao.QuavazaRepository;
import eu.quavaza.ui.tools.YElementLevelFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.client.hierarchy.ContributorEntry;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.InfoEntry;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.yadda.model.SModelUtils;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityResult;

/**
 * InfoService backed by QuavazaRepository. Element details are built by the injected
 * ElementInfoFactory.
 */
public class QuavazaInfoService implements InfoService {

    /**
     * Read again for each id on every extractInfo call and in each book-name lookup.
     */
    protected QuavazaRepository repository;
    private ElementInfoFactory elementInfoFactory;

    private final static Logger log = LoggerFactory.getLogger(QuavazaInfoService.class);

    @Override
    public ObjectInfo extractInfo(String extId, ElementInfoFieldData[] fields, String hierarchyNotUsed) throws ServiceException {

	// Only a null hierarchy is accepted. updateInfos always passes null, while extractElementInfo
	// forwards its caller's value.
	if (hierarchyNotUsed != null) {
	    throw new ServiceException("This method probably should work in different way. (Value of hierarchyNotUsed is not considered)");
	}

	try {
	    List<YExportable> exportables = repository.read(extId);
	    if (exportables == null || exportables.isEmpty()) {
		return null;
	    }

	    // Levels are tried in a fixed order: journal article, then book article, then book. The
	    // first match decides the hierarchy that is passed to the factory.
	    String hierarchy = "bwmeta1.hierarchy-class.hierarchy_Journal";
	    String expectedLevel = "bwmeta1.level.hierarchy_Journal_Article";
	    YExportable exportable = findLevel(exportables, hierarchy, expectedLevel);

	    if (exportable == null) {
		hierarchy = "bwmeta1.hierarchy-class.hierarchy_Mbook_Article";
		expectedLevel = "bwmeta1.level.hierarchy_Mbook_Article_Article";
		exportable = findLevel(exportables, hierarchy, expectedLevel);

	       
	    }
	    
	    if (exportable == null) {
	        hierarchy = "bwmeta1.hierarchy-class.hierarchy_Mbook_Book";
	        expectedLevel = "bwmeta1.level.hierarchy_Mbook_Book_Book";
	        exportable = findLevel(exportables, hierarchy, expectedLevel);               
	    }

	    if (exportable == null) {
		// When no level matches, the first record is used, and hierarchy keeps the last value
		// tried, the Mbook_Book class.
		exportable = exportables.iterator().next();
	    }

	    // A record that is not a YElement yields null instead of an info.
	    if (!(exportable instanceof YElement)) {
		return null;
	    }
	    return elementInfoFactory.build(exportable, hierarchy);

	} catch (QuavazaServiceException e) {
	    throw new ServiceException(e);
	}

    }

    protected YElement findLevel(List<YExportable> transformed, String hierarchy, String level) {
	return YElementLevelFinder.findElementByLevel(transformed, hierarchy, level);
    }
    
    @Override
    public List<ObjectInfo> extractSearchResults(List<SearchResult> srpage, ElementInfoFieldData[] fields, SearchQuery searchQuery) throws ServiceException {
	// The search query is ignored.
	return extractSearchResults(srpage, fields);
    }

    public List<ObjectInfo> extractSearchResults(List<SearchResult> srpage, ElementInfoFieldData[] fields) throws ServiceException {
	// Results are matched to the page by index. This works because updateInfos returns one entry
	// per id, in the same order.
	List<String> idlist = new ArrayList<String>();
	for (SearchResult sr : srpage) {
	    idlist.add(sr.getDocId());
	}

	List<ObjectInfo> res = extractInfos(idlist, fields, null);
	for (int i = 0; i < res.size(); ++i) {
	    SearchResult sr = srpage.get(i);
	    // The raw result is kept under "SEARCH". Fields taken from the search result then override
	    // the ones read from the repository, and the book-name lookup runs last.
	    res.get(i).getExtraData().put("SEARCH", sr);
	    deriveFromExtraData(res.get(i), sr);
	    deriveBookNameFromYElement(res.get(i));
	}
	return res;
    }

    public List<ObjectInfo> extractSimilarityResults(List<SimilarityResult> srpage, ElementInfoFieldData[] fields) throws ServiceException {
	List<String> idlist = new ArrayList<String>();
	for (SimilarityResult sr : srpage) {
	    idlist.add(sr.getId());
	}

	List<ObjectInfo> res = extractInfos(idlist, fields, null);
	for (int i = 0; i < res.size(); ++i) {
	    res.get(i).getExtraData().put("SIMILARITY", srpage.get(i));
	}
	return res;
    }

    public List<ObjectInfo> extractInfos(List<String> ids, ElementInfoFieldData[] fields, String hierarchy) throws ServiceException {
	// Placeholders carry only the id, the given hierarchy and a null level. updateInfos returns
	// them unchanged when nothing better can be read.
	List<ElementInfo> rlist = new ArrayList<ElementInfo>();
	for (String id : ids) {
	    ElementInfo ei = new ElementInfo();
	    ei.setExtId(id);
	    ei.setHierarchyId(hierarchy);
	    ei.setLevelId(null);
	    rlist.add(ei);
	}

	// The list is copied because Arrays.asList is fixed-size. CONTRIBUTORS is added so that
	// updateInfos always takes the per-id repository path.
	List<ElementInfoFieldData> fds = new ArrayList<ElementInfoFieldData>(Arrays.asList(fields));
	if (!fds.contains(ElementInfoFieldData.CONTRIBUTORS)) {
	    fds.add(ElementInfoFieldData.CONTRIBUTORS);
	}
	return updateInfos(rlist, fds.toArray(new ElementInfoFieldData[0]));
    }

    @Override
    public ElementInfo extractElementInfo(String extId, ElementInfoFieldData[] fields, String hierarchy) throws ServiceException {
	// A null result casts to null without error. A non-element info ends up as a ServiceException.
	ObjectInfo oi = extractInfo(extId, fields, hierarchy);
	try {
	    return (ElementInfo) oi;
	} catch (ClassCastException cce) {
	    throw new ServiceException("Invalid object type, not an object for id=" + extId, cce);
	}
    }

    public List<ObjectInfo> updateInfos(List<? extends ObjectInfo> ifos, ElementInfoFieldData[] fields) throws ServiceException {
	List<ObjectInfo> res = new ArrayList<ObjectInfo>();
	List<ElementInfoFieldData> fd = Arrays.asList(fields);
	// Because && binds tighter than ||, the shortcut is taken when none of the six
	// repository-backed fields is requested, or when the list is empty. It returns a copy of the
	// input.
	if (!fd.contains(ElementInfoFieldData.CONTRIBUTORS) && !fd.contains(ElementInfoFieldData.PUBLICATION_DATE) && !fd.contains(ElementInfoFieldData.POSITION)
		&& !fd.contains(ElementInfoFieldData.PUBLICATION_PLACE) && !fd.contains(ElementInfoFieldData.ANCESTORS) && !fd.contains(ElementInfoFieldData.ISSN) || ifos.isEmpty()) {
	    return new LinkedList<ObjectInfo>(ifos);
	}

	for (ObjectInfo ei : ifos) {
	    // Each id is read again; where nothing is found, the original placeholder keeps its place.
	    ObjectInfo nei = extractInfo(ei.getExtId(), fields, null);
	    if (nei != null) {
		res.add(nei);
	    } else {
		res.add(ei);
	    }
	}

	return res;
    }

    

    protected void deriveFromExtraData(ObjectInfo oi, SearchResult sr) {
	if (oi instanceof ElementInfo) {
	    ElementInfo ei = (ElementInfo) oi;
	    String journalName = null;
	    String journalExtId = null;
	    // Fields with no values are skipped. Only the first value is used, and highlighted values
	    // are indexed in parallel with plain values.
	    for (ResultField field : sr.getFields()) {
		if (field.getValues().length < 1) {
		    continue;
		}

		if ("defName".equals(field.getName())) {
		    String name = cleanHiglightInMathMl(field.getValues()[0], field.getHighlightedValues()[0]);
		    ei.setName(name);
		} else if ("level".equals(field.getName())) {
		    ei.setLevelId(field.getHighlightedValues()[0]);
		} else if ("authorCoauthorSerialized".equals(field.getName())) {
		    List<ContributorEntry> contributors = new LinkedList<ContributorEntry>();
		    for (String value : field.getValues()) {
			SElementContributor contributor = SModelUtils.deserializeElementContributor(value);
			ContributorEntry ce = new ContributorEntry(contributor.getName(), contributor.getFirstName(), contributor.getLastName(), null, contributor.getRole(), null);
			contributors.add(ce);
		    }
		    ei.setContributors(getHighlightedContributors(sr, contributors));
		} else if ("journalExtId".equals(field.getName())) {
		    journalExtId = field.getValues()[0];
		} else if ("journalName".equals(field.getName())) {
		    journalName = field.getHighlightedValues()[0];
		} else if ("defDescription".equals(field.getName())) {
		    String defaultAbstract = cleanHiglightInMathMl(field.getValues()[0], field.getHighlightedValues()[0]);
		    ei.setDefaultAbstract(defaultAbstract);
		}

	    }

	    // The ancestor path from the factory is replaced by one holding at most the journal entry.
	    // journalExtId stays null if the result had a name but no id.
	    ei.setAncestorPath(new LinkedList<InfoEntry>());
	    if (journalName != null) {
		ei.getAncestorPath().add(new InfoEntry(journalExtId, journalName, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL));
	    }
	}
    }

    protected String cleanHiglightInMathMl(String text, String higlighted) {
	// Each non-greedy math span is copied with its highlight markers removed, and the text between
	// spans is copied unchanged. DOTALL lets a span cross newlines. Example:
	// "<HIGHLIGHT>x</HIGHLIGHT> <math><HIGHLIGHT>y</HIGHLIGHT></math>" gives
	// "<HIGHLIGHT>x</HIGHLIGHT> <math>y</math>".
	Pattern tagPattern = Pattern.compile("<math(.*?)>(.*?)</math>", Pattern.DOTALL);
	Matcher matcher = tagPattern.matcher(higlighted);
	StringBuilder stringBuilder = new StringBuilder();
	boolean mathFound = false;
	int index = 0;
	while (matcher.find()) {
	    mathFound = true;
	    stringBuilder.append(higlighted.substring(index, matcher.start()));
	    String mathNoHighlight = higlighted.substring(matcher.start(), matcher.end());
	    mathNoHighlight = StringUtils.replace(mathNoHighlight, "<HIGHLIGHT>", "");
	    mathNoHighlight = StringUtils.replace(mathNoHighlight, "</HIGHLIGHT>", "");
	    stringBuilder.append(mathNoHighlight);
	    index = matcher.end();
	}
	if (mathFound) {
	    // Appends the text after the last math span.
	    stringBuilder.append(higlighted.substring(index, higlighted.length()));
	} else {
	    stringBuilder.append(higlighted);
	}
	return stringBuilder.toString();
    }

    protected void deriveFromExtraData(ObjectInfo oi, SimilarityResult sr) {

    }

    protected void deriveBookNameFromYElementAndHierarchy(ObjectInfo ei, String hierarchy, String expectedLevel) {
	String extId = ei.getExtId();

	try {
	    // When the level is found, the ancestor path is replaced by that single entry. A
	    // repository failure is only logged, and the info is left as it was.
	    List<YExportable> exportables = repository.read(extId);
	    YExportable exportable = findLevel(exportables, hierarchy, expectedLevel);
	    if (exportable != null) {
		YElement elem = (YElement) exportable;
		String mbookId = elem.getId();
		String mbookName = elem.getOneName().getText();

		((ElementInfo) ei).setAncestorPath(new LinkedList<InfoEntry>());
		((ElementInfo) ei).getAncestorPath().add(new InfoEntry(mbookId, mbookName, expectedLevel));
	    }

	} catch (QuavazaServiceException e) {
	    log.debug("cannot get book or mbook name for document id: " + extId);
	}

    }

    protected void deriveBookNameFromYElement(ObjectInfo ei) {
	// Book-of-article is tried first, then book-of-book. If both match, the second overwrites the
	// path. Either match replaces the journal path set from the search result.
	deriveBookNameFromYElementAndHierarchy(ei, "bwmeta1.hierarchy-class.hierarchy_Mbook_Article", "bwmeta1.level.hierarchy_Mbook_Article_Book");
	deriveBookNameFromYElementAndHierarchy(ei, "bwmeta1.hierarchy-class.hierarchy_Mbook_Book", "bwmeta1.level.hierarchy_Mbook_Book_Mbook");
    }

    /**
     * Creates new contributors list based on given list, updated with highlight
     * field.
     */
    protected List<ContributorEntry> getHighlightedContributors(SearchResult sr, List<ContributorEntry> contributors) {
	// Contributors are produced only when the result has an "authorCoauthorName" field; otherwise
	// the list is empty. If that field occurs twice, every contributor is added twice.
	List<ContributorEntry> processedContributors = new ArrayList<ContributorEntry>();
	for (ResultField field : sr.getFields()) {
	    if ("authorCoauthorName".equals(field.getName())) {
		for (ContributorEntry contributorEntry : contributors) {
		    String highlightedContributorName = contributorEntry.getText();
		    for (int i = 0; i < field.getValues().length; i++) {
			// A contributor whose text matches a value takes that value's highlighted form; when
			// several values match, the last one wins.
			if (field.getValues()[i].equals(contributorEntry.getText())) {
			    highlightedContributorName = field.getHighlightedValues()[i];
			}
		    }

		    processedContributors.add(new HighlightableContributorEntry(contributorEntry.getText(), highlightedContributorName, contributorEntry.getFirstName(), contributorEntry
			    .getLastName(), contributorEntry.getExtId(), contributorEntry.getRole(), contributorEntry.getMd5()));
		}
	    }
	}

	return processedContributors;
    }

    @Required
    public void setRepository(QuavazaRepository repository) {
	this.repository = repository;
    }

    @Required
    public void setElementInfoFactory(ElementInfoFactory elementInfoFactory) {
	this.elementInfoFactory = elementInfoFactory;
    }

}
