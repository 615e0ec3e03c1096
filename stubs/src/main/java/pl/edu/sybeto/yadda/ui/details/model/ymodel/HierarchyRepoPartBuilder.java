/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.model.ymodel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;

/**
 * The levels of an element's hierarchies, keyed by level id: for each of its structures the
 * ancestors, top level first, then the element's own level.
 */
public class HierarchyRepoPartBuilder extends AbstractRepoPartBuilder {

	/**
	 * One level: its short name, level id, the name and id of the element at that level, and data
	 * that builders add.
	 */
	public static class HierarchyLevel {

		private final String shortName;
		private final String levelId;
		private final String name;
		private final String extId;
		private final Map<String, Object> customData = new HashMap<String, Object>();

		public HierarchyLevel(String shortName, String levelId, String name, String extId) {
			this.shortName = shortName;
			this.levelId = levelId;
			this.name = name;
			this.extId = extId;
		}

		public String getShortName() {
			return shortName;
		}

		public String getLevelId() {
			return levelId;
		}

		public String getName() {
			return name;
		}

		public String getExtId() {
			return extId;
		}

		public Map<String, Object> getCustomData() {
			return customData;
		}
	}

	@Override
	protected Object buildElementViewPart(YExportable exportable, String[] elementTags,
			Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exportable;
		Map<String, HierarchyLevel> levels = new LinkedHashMap<String, HierarchyLevel>();
		for (YStructure structure : element.getStructures()) {
			for (YAncestor ancestor : structure.getAncestors()) {
				String name = ancestor.getOneName() == null ? null : ancestor.getOneName().getText();
				levels.put(ancestor.getLevel(), new HierarchyLevel(shortName(ancestor.getLevel()), ancestor.getLevel(),
						name, ancestor.getIdentity()));
			}
			if (structure.getCurrent() != null) {
				String level = structure.getCurrent().getLevel();
				String name = element.getDefaultName() == null ? null : element.getDefaultName().getText();
				levels.put(level, new HierarchyLevel(shortName(level), level, name, element.getId()));
			}
		}
		return levels;
	}

	/** "bwmeta1.level.hierarchy_Journal_Volume" gives "Journal_Volume". */
	private static String shortName(String level) {
		int index = level.indexOf("hierarchy_");
		return index < 0 ? level : level.substring(index + "hierarchy_".length());
	}
}
