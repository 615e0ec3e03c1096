package eu.quavaza.ui.details.helpers;

import eu.quavaza.ui.tools.YElementLevelFinder;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * Finds the document among the elements read for it (the document and its ancestors): a journal
 * article, else an article of a book, else a book.
 */
public class ArticleFinder {

	private static final String[][] LEVELS = {
			{"bwmeta1.hierarchy-class.hierarchy_Journal", "bwmeta1.level.hierarchy_Journal_Article"},
			{"bwmeta1.hierarchy-class.hierarchy_Mbook_Article", "bwmeta1.level.hierarchy_Mbook_Article_Article"},
			{"bwmeta1.hierarchy-class.hierarchy_Mbook_Book", "bwmeta1.level.hierarchy_Mbook_Book_Book"}};

	/**
	 * The first element on the first of the levels above that has one; null when none is.
	 */
	public YElement findArticle(List<YExportable> exportables) {
		for (String[] level : LEVELS) {
			YElement element = YElementLevelFinder.findElementByLevel(exportables, level[0], level[1]);
			if (element != null) {
				return element;
			}
		}
		return null;
	}
}
