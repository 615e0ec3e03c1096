package eu.quavaza.service.relation;

/**
 * Names in the relation index: hierarchies, the top level of the MSC hierarchy, attributes.
 */
public final class QuavazaRelationConstants {

	public static final String HIERARCHY_JOURNAL = "Journal";

	public static final String HIERARCHY_MBOOK_ARTICLE = "MBookArticle";

	public static final String HIERARCHY_MBOOK_BOOK = "MBookBook";

	public static final String HIERARCHY_MSC = "MSC";

	public static final String HIERARCHY_MSC_ARTICLE = "MSCArticle";

	public static final String MSC_TOP_LEVEL = "1";

	public static final String ATTRIBUTE_NAME = "name";

	public static final String ATTRIBUTE_PAGES = "pages";

	public static final String ATTRIBUTE_JOURNAL_ID = "journalId";

	private QuavazaRelationConstants() {
	}
}
