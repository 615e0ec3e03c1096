/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.collections;

/**
 * Information on the collections of the site (only passed along by the project's code).
 */
public interface CollectionInfoService {
}
