/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.filter;

/**
 * The search filter that keeps only hits whose content the user may read (a content-access
 * filter), named by its id in a query.
 */
public final class ContentLicenseCriterionSearchFilter {

	public static final String FILTER_ID = "contentLicenseCriterionSearchFilter";

	private ContentLicenseCriterionSearchFilter() {
	}
}
