/*
 * Answers browser requests for the children of a journal hierarchy node, split into articles,
 * issues and volumes. getChildren turns the hyphenated id from the client back into a
 * colon-separated one, fetches every child in the Journal hierarchy, and addVertex turns each
 * result into a display element with an HTML-escaped description and, for articles and volumes, a
 * sort key. Issue and volume ids go back with colons replaced by hyphens, the form getChildren
 * expects on the next call.
 */
package eu.quavaza.ui.dwr;

import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.relation.QuavazaRelationUtils;
import eu.quavaza.ui.dto.VolumeIssueArticleElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchChildrenQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationIndexQuery;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Facade for detailed View for javascript
 *
 */
public class VolumeIssueDWRFacade {

	@Autowired
	private QuavazaRelationService service;
	
	private Logger logger = LoggerFactory
			.getLogger(VolumeIssueDWRFacade.class);

	private static final String HIERARCHY_ID = "Journal";

	/**
	 * Maps a hierarchy level id to the result list it goes into; article and doc both land in
	 * articles.
	 */
	private static final Map<String, String> LEVEL2LIST;
	private static final Pattern pagesPat;

	static {
		Map<String, String> tmpMap = new HashMap<String, String>();
		tmpMap.put("article", "articles");
		tmpMap.put("doc", "articles");
		tmpMap.put("issue", "issues");
		tmpMap.put("volume", "volumes");

		LEVEL2LIST = Collections.unmodifiableMap(tmpMap);
		// Matches a single page number or a range and captures the first number: 12 and 12-20 both
		// yield 12.
		pagesPat = Pattern.compile("(\\d+)(?:-\\d+)?");
	}

	public Map<String, List<VolumeIssueArticleElement>> getChildren(String parentId) {
		logger.debug("invocke get children for parent = {}", parentId);
		RelationIndexQuery query = new FetchChildrenQuery(hyphensToColons(parentId), HIERARCHY_ID, RelationDataType.ALL);
		List<RelationIndexSearchResultItem> list = QuavazaRelationUtils.performSearchAll(service, query);

		// All three lists exist up front, so the returned map has every key even when a node has
		// no children of that kind.
		Map<String, List<VolumeIssueArticleElement>> vertices = new HashMap<String, List<VolumeIssueArticleElement>>();
		vertices.put("articles", new ArrayList<VolumeIssueArticleElement>());
		vertices.put("issues", new ArrayList<VolumeIssueArticleElement>());
		vertices.put("volumes", new ArrayList<VolumeIssueArticleElement>());

		for (RelationIndexSearchResultItem item : list) {
			String type = recognizeType(item);
			addVertex(vertices, type, item);
		}
		return vertices;
	}

	private String recognizeType(RelationIndexSearchResultItem item) {
		// Only the first hierarchy location of the target decides the level.
		return LEVEL2LIST.get(item.getTarget().getHierarchyLocations()
				.iterator().next().getLevelId());
	}

	private void addVertex(Map<String, List<VolumeIssueArticleElement>> vertices, String type,
			RelationIndexSearchResultItem item) {
		VolumeIssueArticleElement el = null;
		HierarchyLocation hl = item.getTarget().getHierarchyLocations()
				.iterator().next();
		String id = null;
		String name = null;
		String desc = null;
		id = item.getTarget().getId();
		Map<String, Sortable<String>> itemAttributes = item.getTarget().getAttributes();
		name = itemAttributes.get("name").getValue();

		if (hl.getLevelId().equals("article")
				|| hl.getLevelId().equals("doc")) {
			String authors = itemAttributes.get("authors").getValue();
			String pages = itemAttributes.get("pages").getValue();
			int pageNum = getFirstPageNum(pages, Integer.MAX_VALUE); 
			if (!StringUtils.isEmpty(authors)) {
				// With name T, authors A and pages 3-9 the name becomes T, (A, pp. 3-9); without
				// pages T, (A); without authors T (pp. 3-9); with neither it stays T.
				if (!StringUtils.isEmpty(pages)) {
					name = String.format("%s, (%s, pp. %s)", name, authors, pages);
				} else {
					name = String.format("%s, (%s)", name, authors);
				}
			} else {
				if (!StringUtils.isEmpty(pages)) {
					name = String.format("%s (pp. %s)", name, pages);
				}
			}
			desc = StringEscapeUtils.escapeHtml(name);
			//sortString contains a prefixed integer (the first page number) to hack-sort this in numerical order
			String sortString = String.format("%06d%s", pageNum, name);
			el = new VolumeIssueArticleElement(id, name, desc, sortString);
		} else if (hl.getLevelId().equals("issue")) {
			id = colonsToHyphens(id);
			desc = StringEscapeUtils.escapeHtml(name);
			// Issues get no sort key.
			el = new VolumeIssueArticleElement(id, name, desc);
		} else if (hl.getLevelId().equals("volume")) {
			id = colonsToHyphens(id);

			String year = itemAttributes.get("year").getValue();
			//Volumes sort by the sort key of the name attribute; if that is empty,
			//the sort key of the "year" attribute is taken.
			String sortKey = itemAttributes.get("name").getSortKey();
			
			if (StringUtils.isEmpty(sortKey)) {
				sortKey = itemAttributes.get("year").getSortKey();
			}
			
			// An empty or [unknown] year leaves only the volume name in the description; with name
			// [unknown] and a real year, the year replaces the name as well. Values are
			// HTML-escaped because the description carries strong markup.
			if (year.length() > 0 && !year.equals("[unknown]")) {
				if ("[unknown]".equals(name)) {
					desc = "year <strong>" + StringEscapeUtils.escapeHtml(year) + "</strong>";
					name = year;
				} else {
					desc = "volume <strong>" + StringEscapeUtils.escapeHtml(name)
							+ "</strong> (<strong>" + StringEscapeUtils.escapeHtml(year) + "</strong>)";
				}
			} else {
				desc = "volume <strong>" + StringEscapeUtils.escapeHtml(name) + "</strong>";
			}
			el = new VolumeIssueArticleElement(id, name, desc, sortKey);
		}
		vertices.get(type).add(el);
	}

	public void setService(QuavazaRelationService service) {
		this.service = service;
	}

	private String hyphensToColons(String id) {

		// Every hyphen becomes a colon, reversing colonsToHyphens for ids sent back by the client.
		return id.replace('-', ':');
	}

	private String colonsToHyphens(String id) {

		return id.replace(':', '-');
	}
	
	private int getFirstPageNum(String str, int defaultValue) {
		// Null, text that is not a number or range, and numbers too large for int all give
		// defaultValue, which addVertex passes as Integer.MAX_VALUE.
		if (str == null)
			return defaultValue;
		Matcher m = pagesPat.matcher(str);
		try {
			return m.matches() ? Integer.parseInt(m.group(1)) : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

}
