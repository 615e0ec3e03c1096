/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * Reads a format into a model.
 */
public interface IMetadataReader<T> {

	MetadataFormat getSourceFormat();

	MetadataModel<T> getTargetModel();
}
