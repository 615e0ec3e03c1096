package eu.quavaza.ui.dto;

/**
 * A volume, issue or article of a journal as the journal page shows it: id, name, description
 * (may hold HTML) and the key the page sorts it by.
 */
public class VolumeIssueArticleElement {

	private final String id;

	private final String name;

	private final String desc;

	private final String sortKey;

	/**
	 * The element sorts by its name.
	 */
	public VolumeIssueArticleElement(String id, String name, String desc) {
		this(id, name, desc, name);
	}

	public VolumeIssueArticleElement(String id, String name, String desc, String sortKey) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.sortKey = sortKey;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getSortKey() {
		return sortKey;
	}
}
