/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.category;

/**
 * A category with what it relates to.
 */
public class ComplexCategoryInfo {
}
