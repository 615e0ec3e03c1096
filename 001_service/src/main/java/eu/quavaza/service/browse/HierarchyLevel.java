package eu.quavaza.service.browse;

/**
 * Levels of the relation index that are browsed, each in its hierarchy. The multi-volume book
 * levels and the MSC article level carry the level ids of the metadata (as in ElementInfo).
 */
public enum HierarchyLevel {
	JOURNAL(Hierarchy.JOURNAL, "journal"),
	MBA_MBOOK(Hierarchy.MBOOK_ARTICLE, "bwmeta1.level.hierarchy_Mbook_Article_Mbook"),
	MBA_BOOK(Hierarchy.MBOOK_ARTICLE, "bwmeta1.level.hierarchy_Mbook_Article_Book"),
	MBA_ARTICLE(Hierarchy.MBOOK_ARTICLE, "bwmeta1.level.hierarchy_Mbook_Article_Article"),
	MB_MBOOK(Hierarchy.MBOOK_BOOK, "bwmeta1.level.hierarchy_Mbook_Book_Mbook"),
	MB_BOOK(Hierarchy.MBOOK_BOOK, "bwmeta1.level.hierarchy_Mbook_Book_Book"),
	MSCARTICLE_DOCUMENT(Hierarchy.MSC_ARTICLE, "bwmeta1.level.hierarchy_MSC_Article");

	private final Hierarchy hierarchy;

	private final String name;

	private HierarchyLevel(Hierarchy hierarchy, String name) {
		this.hierarchy = hierarchy;
		this.name = name;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public String getName() {
		return name;
	}
}
