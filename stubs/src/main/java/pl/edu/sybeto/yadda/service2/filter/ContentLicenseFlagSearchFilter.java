/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.filter;

/**
 * The search filter that marks on each hit whether the user may read its content (a
 * content-access filter), named by its id in a query.
 */
public final class ContentLicenseFlagSearchFilter {

	public static final String FILTER_ID = "contentLicenseFlagSearchFilter";

	private ContentLicenseFlagSearchFilter() {
	}
}
