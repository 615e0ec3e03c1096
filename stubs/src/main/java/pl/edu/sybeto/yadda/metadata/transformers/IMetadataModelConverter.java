/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * Converts objects of one model into another.
 */
public interface IMetadataModelConverter<A, B> {

	MetadataModel<A> getSourceModel();

	MetadataModel<B> getTargetModel();
}
