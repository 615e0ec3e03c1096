/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.hierarchy;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.desklight.CustomDate;

/**
 * What the info service tells of an element: name, hierarchy and level, publication date,
 * ancestor path, contributors, default abstract and position.
 */
public class ElementInfo extends ObjectInfo {

	private String name;
	private String hierarchyId;
	private String levelId;
	private CustomDate publicationDate;
	private List<InfoEntry> ancestorPath;
	private List<ContributorEntry> contributors;
	private String defaultAbstract;
	private String position;

	public ElementInfo() {
	}

	public ElementInfo(String name, String extId, String hierarchyId, String levelId) {
		this.name = name;
		setExtId(extId);
		this.hierarchyId = hierarchyId;
		this.levelId = levelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHierarchyId(String hierarchyId) {
		this.hierarchyId = hierarchyId;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public void setPublicationDate(CustomDate publicationDate) {
		this.publicationDate = publicationDate;
	}

	public List<InfoEntry> getAncestorPath() {
		return ancestorPath;
	}

	public void setAncestorPath(List<InfoEntry> ancestorPath) {
		this.ancestorPath = ancestorPath;
	}

	public List<ContributorEntry> getContributors() {
		return contributors;
	}

	public void setContributors(List<ContributorEntry> contributors) {
		this.contributors = contributors;
	}

	public String getDefaultAbstract() {
		return defaultAbstract;
	}

	public void setDefaultAbstract(String defaultAbstract) {
		this.defaultAbstract = defaultAbstract;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
