/*
 * Extends FieldCondition with a tree of named subconditions, a subOperator string that joins them,
 * and validation state: a validity flag plus the message keys gathered while the query is built.
 */
package eu.quavaza.ui.search;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.ui.search.FieldCondition;

public class AdvancedFieldCondition extends FieldCondition {
	/**
	 * The LinkedHashMap keeps insertion order, so the query factory walks subconditions in the
	 * order they were put in; the setter replaces the whole map rather than merging.
	 */
	private Map<String,AdvancedFieldCondition> subConditions = new LinkedHashMap<String,AdvancedFieldCondition>();
	private String subOperator;
	/**
	 * Starts true and changes only through setValid.
	 */
	private boolean isValid = true;
	
	private List<String> validationErrorKeys = new LinkedList<String>();

	public AdvancedFieldCondition(String fieldName, String value, String operator) {
		super(fieldName, value, operator);
	}

	public AdvancedFieldCondition() {}

	
	public Map<String,AdvancedFieldCondition> getSubConditions() {
		return subConditions;
	}

	public void setSubConditions(Map<String,AdvancedFieldCondition> subConditions) {
		this.subConditions = subConditions;
	}

	public String getSubOperator() {
		return subOperator;
	}

	public void setSubOperator(String subOperator) {
		this.subOperator = subOperator;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public void addValidationKey(String key) {
		this.validationErrorKeys.add(key);
	}

	/**
	 * Each key once, for the results page (a search run again adds its keys again).
	 */
	public Collection<String> getValidationErrorKeys() {
		// Copies the list into a LinkedHashSet, so keys keep their first-seen order: adding a, b,
		// a returns [a, b]. Changes to the returned set leave the stored list unchanged.
		return new LinkedHashSet<String>(validationErrorKeys);
	}

	@Override
	public String toString() {
		return "AdvancedFieldCondition [subConditions=" + subConditions
				+ ", subOperator=" + subOperator + ", isValid=" + isValid + "]";
	}
}
