/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * An entry of an element's content.
 */
public abstract class YContentEntry {

	public abstract boolean isFile();
}
