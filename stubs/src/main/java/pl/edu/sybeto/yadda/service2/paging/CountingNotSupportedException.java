/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.paging;

/**
 * The paging service cannot count its results.
 */
public class CountingNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;
}
