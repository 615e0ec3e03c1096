/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * An object of the Y metadata model that has an identifier.
 */
public interface YExportable {

	String getId();
}
