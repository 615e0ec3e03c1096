/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service3.storage.operation;

/**
 * How a save treats an object that is already stored.
 */
public enum SavePolicy {
	/** The saved parts are merged into the stored object instead of replacing it. */
	UPDATE_IF_EXISTS
}
