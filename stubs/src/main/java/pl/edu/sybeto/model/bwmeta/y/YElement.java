/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A bibliographic element (journal, volume, issue, article, book...) of the Y model: names, its
 * places in hierarchies, contributors and their affiliations, dates, descriptions, tag lists,
 * category references, identifiers, relations, contents and languages.
 */
public class YElement extends AbstractA<YElement> implements YExportable {

	private final String id;
	private final List<YName> names = new ArrayList<YName>();
	private final List<YStructure> structures = new ArrayList<YStructure>();
	private final List<YContributor> contributors = new ArrayList<YContributor>();
	private final List<YAffiliation> affiliations = new ArrayList<YAffiliation>();
	private final List<YDate> dates = new ArrayList<YDate>();
	private final List<YDescription> descriptions = new ArrayList<YDescription>();
	private final List<YTagList> tagLists = new ArrayList<YTagList>();
	private final List<YCategoryRef> categoryRefs = new ArrayList<YCategoryRef>();
	private final List<YId> ids = new ArrayList<YId>();
	private final List<YRelation> relations = new ArrayList<YRelation>();
	private final List<YContentEntry> contents = new ArrayList<YContentEntry>();
	private final List<YLanguage> languages = new ArrayList<YLanguage>();

	public YElement(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public List<YName> getNames() {
		return names;
	}

	public YElement addName(YName name) {
		names.add(name);
		return this;
	}

	/** The first name, or null. */
	public YName getOneName() {
		return names.isEmpty() ? null : names.get(0);
	}

	/** The name in the element's own language; the first name when none is in it; or null. */
	public YName getDefaultName() {
		YLanguage language = getOneLanguage();
		for (YName name : names) {
			if (name.getLanguage().equals(language)) {
				return name;
			}
		}
		return getOneName();
	}

	public List<YStructure> getStructures() {
		return structures;
	}

	public YElement addStructure(YStructure structure) {
		structures.add(structure);
		return this;
	}

	/** The structure in the given hierarchy, or null. */
	public YStructure getStructure(String hierarchy) {
		for (YStructure structure : structures) {
			if (hierarchy.equals(structure.getHierarchy())) {
				return structure;
			}
		}
		return null;
	}

	public List<YContributor> getContributors() {
		return contributors;
	}

	public YElement addContributor(YContributor contributor) {
		contributors.add(contributor);
		return this;
	}

	public YElement addAffiliation(YAffiliation affiliation) {
		affiliations.add(affiliation);
		return this;
	}

	/** The affiliation with the given identity, or null. */
	public YAffiliation getAffiliation(String identity) {
		for (YAffiliation affiliation : affiliations) {
			if (identity.equals(affiliation.getIdentity())) {
				return affiliation;
			}
		}
		return null;
	}

	public List<YDate> getDates() {
		return dates;
	}

	public YElement addDate(YDate date) {
		dates.add(date);
		return this;
	}

	/** The first date of the given type, or null. */
	public YDate getDate(String type) {
		for (YDate date : dates) {
			if (type.equals(date.getType())) {
				return date;
			}
		}
		return null;
	}

	public List<YDescription> getDescriptions() {
		return descriptions;
	}

	public List<YTagList> getTagLists() {
		return tagLists;
	}

	public List<YCategoryRef> getCategoryRefs() {
		return categoryRefs;
	}

	public List<YId> getIds() {
		return ids;
	}

	public YElement addId(YId id) {
		ids.add(id);
		return this;
	}

	/** The relations of the given type, in order. */
	public List<YRelation> getRelations(String type) {
		List<YRelation> result = new ArrayList<YRelation>();
		for (YRelation relation : relations) {
			if (type.equals(relation.getType())) {
				result.add(relation);
			}
		}
		return result;
	}

	public List<YContentEntry> getContents() {
		return contents;
	}

	public YElement addContent(YContentEntry content) {
		contents.add(content);
		return this;
	}

	public YElement addLanguage(YLanguage language) {
		languages.add(language);
		return this;
	}

	public List<YLanguage> getLanguages() {
		return languages;
	}

	/** The first language, or null. */
	public YLanguage getOneLanguage() {
		return languages.isEmpty() ? null : languages.get(0);
	}
}
