/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.info;

/**
 * The detailed description of an element.
 */
public class DetailedElementInfo {
}
