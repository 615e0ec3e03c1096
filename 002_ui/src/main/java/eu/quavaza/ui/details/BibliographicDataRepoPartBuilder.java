/*
 * Builds a citation summary for a document element from the hierarchy levels the parent builder
 * returns. The level key present decides whether the element is labelled a journal article, a book
 * article or a book. Volume, issue, titles, publisher, pages or year are appended to one text
 * buffer, with commas only between parts that are present. Each part is tested by exists, and
 * publisher, pages and year come from private readers of the element's contributors, structure and
 * dates.
 */
package eu.quavaza.ui.details;

import eu.quavaza.common.YUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.HierarchyRepoPartBuilder;

public class BibliographicDataRepoPartBuilder extends HierarchyRepoPartBuilder {

	private static final Logger logger = LoggerFactory.getLogger(BibliographicDataRepoPartBuilder.class);

	@Override
	protected Object buildElementViewPart(YExportable exp, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		Object hierarchyLevels = super.buildElementViewPart(exp, elementTags, additionalParameters, filteringContext);

		YElement element = (YElement) exp;
		Map<String, Object> properties = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		// The StringBuilder itself is stored, so text appended below shows up in the map; if no
		// branch matches, the text stays empty and "type" is never set.
		properties.put("text", sb);

		try {
			// This cast checks only the Map type; a ClassCastException here or while reading a
			// level is caught below.
			Map<String, HierarchyLevel> levels = (Map<String, HierarchyLevel>) hierarchyLevels;
			if (levels.containsKey(YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE)) {

				properties.put("type", "article");

				String volume = levels.get(YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME).getName();
				String issue = levels.get(YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER).getName();
				String publisher = null;
				String position = null;

				YStructure anc = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
				if (anc != null) {
					YCurrent cAnc = anc.getCurrent();
					if (cAnc != null && !StringUtils.isEmpty(cAnc.getPosition())) {
						position = cAnc.getPosition();
					}
				}

				// For volume 12, issue 3 and position 45-67 the text becomes "Volume: 12, Issue:
				// 3, page 45-67".
				if (exists(volume)) {
					sb.append("Volume: ");
					sb.append(volume);
				}
				if (exists(issue)) {
					if (exists(volume)) {
						sb.append(", ");
					}
					sb.append("Issue: ");
					sb.append(issue);
				}

				// One comma joins the volume/issue group to the publisher/position group only when
				// both groups have something to show.
				if ((exists(volume) || exists(issue)) && (exists(publisher) || exists(position))) {
					sb.append(", ");
				}

				if (exists(publisher)) {
					sb.append("Publisher: ");
					sb.append(publisher);
				}

				if (exists(publisher) && exists(position)) {
					sb.append(", ");
				}

				if (exists(position)) {
					sb.append("page ");
					sb.append(position);
				}

			} else if (levels.containsKey("bwmeta1.level.hierarchy_Mbook_Article_Article")) {

				properties.put("type", "book-article");

				String book = levels.get("bwmeta1.level.hierarchy_Mbook_Article_Book").getName();
				String mbook = null;
				String publisher = getBookPublisher(element);
				String pages = getBookPages(element);

				if (exists(book)) {
					sb.append(book);
				}

				// The multi-book level is optional; without it mbook stays null and only book,
				// publisher and pages can appear, e.g. "Title, Publisher: Name(City), page 5-9".
				if (levels.get("bwmeta1.level.hierarchy_Mbook_Article_Mbook") != null) {
					mbook = levels.get("bwmeta1.level.hierarchy_Mbook_Article_Mbook").getName();
					if (exists(book) && exists(mbook)) {
						sb.append(", ");
					}
					if (exists(mbook)) {
						sb.append(mbook);
					}
				}

				if ((exists(book) || exists(mbook)) && (exists(publisher) || exists(pages))) {
					sb.append(", ");
				}

				if (exists(publisher)) {
					sb.append("Publisher: ");
					sb.append(publisher);
				}

				if (exists(publisher) && exists(pages)) {
					sb.append(", ");
				}

				if (exists(pages)) {
					sb.append("page ");
					sb.append(pages);
				}
			} else if (levels.containsKey("bwmeta1.level.hierarchy_Mbook_Book_Book")) {

				properties.put("type", "book");

				String mbook = null;
				String publisher = getBookPublisher(element);
				String year = getYearOfBookPublication(element);

				if (levels.get("bwmeta1.level.hierarchy_Mbook_Book_Mbook") != null) {
					mbook = levels.get("bwmeta1.level.hierarchy_Mbook_Book_Mbook").getName();
					if (exists(mbook)) {
						sb.append(mbook);
					}
				}

				// With an mbook name, a publisher and year 2001 the text reads "Series, Publisher:
				// Name(City), 2001".
				if (exists(mbook) && (exists(publisher) || exists(year))) {
					sb.append(", ");
				}

				if (exists(publisher)) {
					sb.append("Publisher: ");
					sb.append(publisher);
				}

				if (exists(publisher) && exists(year)) {
					sb.append(", ");
				}

				if (exists(year)) {
					sb.append(year);
				}
			}
		} catch (ClassCastException e) {
			logger.error("HierarchyRepoPartBuilder should return Map<String,HierarchyLevel>. Adding issn to journal skipped. ", e);
		}
		return properties;
	}

	/**
	 * Null, the empty string and the placeholders "[unknown]", "null" and "null-null" all count as
	 * missing.
	 */
	private boolean exists(String value) {
		return value != null && !"[unknown]".equals(value) && !"null".equals(value) && !"null-null".equals(value) && !"".equals(value);
	}

	/**
	 * Only the first contributor with role publisher is used: its default name, then its location
	 * in parentheses with no space; with no publisher the result is an empty string, which exists
	 * treats as missing.
	 */
	private String getBookPublisher(YElement yElement) {

		List<YContributor> yContributorList = yElement.getContributors();
		List<YContributor> yPublisherList = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (YContributor yContributor : yContributorList) {
			if (yContributor.getRole().equals("publisher")) {
				yPublisherList.add(yContributor);
			}
		}

		if (!yPublisherList.isEmpty()) {
			String publisher = YUtils.defaultName(yPublisherList.get(0));
			if (exists(publisher)) {
				sb.append(publisher);
			}
			String location = yPublisherList.get(0).getOneAttributeSimpleValue("publisher-location");
			if (exists(location)) {
				sb.append("(").append(location).append(")");
			}
		}
		return sb.toString();
	}

	/**
	 * Position on the current node of the book-article structure, or null when the structure, node
	 * or position is missing or empty.
	 */
	private String getBookPages(YElement element) {

		String position = null;

		YStructure anc = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
		if (anc != null) {
			YCurrent cAnc = anc.getCurrent();
			if (cAnc != null && !StringUtils.isEmpty(cAnc.getPosition())) {
				position = cAnc.getPosition();
			}
		}
		return position;
	}

	/**
	 * Year of the date typed published, as a string, or null when the element has no such date.
	 */
	private String getYearOfBookPublication(YElement element) {

		YDate date = element.getDate("published");

		if (date != null) {
			return String.valueOf(date.getYear());
		}
		return null;
	}
}
