/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * Finds the transformers between models and formats.
 */
public interface IMetadataTransformerFactory {

	/** The converter from one model to another, or null when there is none. */
	<A, B> IMetadataModelConverter<A, B> getModelConverter(MetadataModel<A> source, MetadataModel<B> target);

	/** The reader of a format into a model, or null when there is none. */
	<T> IMetadataReader<T> getReader(MetadataFormat format, MetadataModel<T> model);
}
