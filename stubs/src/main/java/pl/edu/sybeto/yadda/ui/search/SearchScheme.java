/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;

/**
 * A kind of search, set up in the Spring configuration: the indexes and levels searched, the
 * fields a form may use (by name or by prefix), preprocessors of some fields, criteria always
 * added, and the fields returned (true: highlighted).
 */
public class SearchScheme {

	private List<String> indexNames = new ArrayList<String>();
	private String searchCategory;
	private List<String> levels = new ArrayList<String>();
	private Collection<String> allowedFields = new HashSet<String>();
	private Set<String> allowedFieldWildcards = new HashSet<String>();
	private Map<String, IFieldPreprocessor> fieldPreprocessors = new HashMap<String, IFieldPreprocessor>();
	private Collection<FieldCriterion> additionalCriterions;
	private Map<String, Boolean> requestedFields = new LinkedHashMap<String, Boolean>();

	public List<String> getIndexNames() {
		return indexNames;
	}

	public void setIndexNames(List<String> indexNames) {
		this.indexNames = indexNames;
	}

	public String getSearchCategory() {
		return searchCategory;
	}

	public void setSearchCategory(String searchCategory) {
		this.searchCategory = searchCategory;
	}

	public List<String> getLevels() {
		return levels;
	}

	public void setLevels(List<String> levels) {
		this.levels = levels;
	}

	public Collection<String> getAllowedFields() {
		return allowedFields;
	}

	public void setAllowedFields(Collection<String> allowedFields) {
		this.allowedFields = allowedFields;
	}

	public Set<String> getAllowedFieldWildcards() {
		return allowedFieldWildcards;
	}

	public void setAllowedFieldWildcards(Set<String> allowedFieldWildcards) {
		this.allowedFieldWildcards = allowedFieldWildcards;
	}

	public Map<String, IFieldPreprocessor> getFieldPreprocessors() {
		return fieldPreprocessors;
	}

	public void setFieldPreprocessors(Map<String, IFieldPreprocessor> fieldPreprocessors) {
		this.fieldPreprocessors = fieldPreprocessors;
	}

	public Collection<FieldCriterion> getAdditionalCriterions() {
		return additionalCriterions;
	}

	public Map<String, Boolean> getRequestedFields() {
		return requestedFields;
	}

	public void setRequestedFields(Map<String, Boolean> requestedFields) {
		this.requestedFields = requestedFields;
	}
}
