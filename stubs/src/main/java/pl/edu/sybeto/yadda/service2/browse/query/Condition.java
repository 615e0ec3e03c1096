/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.browse.query;

/**
 * A condition of a browse query (only named by the project's code).
 */
public interface Condition {
}
