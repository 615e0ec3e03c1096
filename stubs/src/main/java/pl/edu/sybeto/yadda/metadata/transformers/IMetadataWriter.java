/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * Writes a model into a format.
 */
public interface IMetadataWriter {
}
