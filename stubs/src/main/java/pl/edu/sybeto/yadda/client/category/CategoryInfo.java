/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.category;

/**
 * What the category service tells of a category.
 */
public class CategoryInfo {
}
