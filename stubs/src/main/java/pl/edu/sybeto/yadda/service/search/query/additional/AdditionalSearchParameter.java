/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service.search.query.additional;

/**
 * An extra parameter of a search call (the project's code passes none).
 */
public interface AdditionalSearchParameter {
}
