/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.paging;

/**
 * Names a paged result set of a paging service.
 */
public class Token {
}
