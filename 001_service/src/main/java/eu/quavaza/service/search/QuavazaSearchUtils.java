package eu.quavaza.service.search;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;

/**
 * Criteria of the search index that the search forms share.
 */
public final class QuavazaSearchUtils {

	/**
	 * Index field of the documents' formulas (TeX).
	 */
	public static final String MATH_FIELD = "math";

	private QuavazaSearchUtils() {
	}

	/**
	 * A formula sought as a phrase of its symbols in the formulas of a document. TeX math
	 * delimiters ($) and quotes are dropped, whitespace is made single, so "$x^2 + y$" seeks the
	 * phrase "x^2 + y".
	 */
	public static FieldCriterion mathFormulaCriterion(String formula) {
		String normalized = StringUtils.remove(StringUtils.remove(formula, '$'), '"');
		normalized = StringUtils.normalizeSpace(normalized);
		return new FieldCriterion(MATH_FIELD, "\"" + normalized + "\"");
	}
}
