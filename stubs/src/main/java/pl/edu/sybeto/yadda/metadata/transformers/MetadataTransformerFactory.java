/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.metadata.transformers;

import java.util.List;

/**
 * Finds readers and model converters among the ones it was given.
 */
public class MetadataTransformerFactory implements IMetadataTransformerFactory {

	private final List<IMetadataReader> readers;
	private final List<IMetadataModelConverter> modelConverters;

	public MetadataTransformerFactory(List<IMetadataReader> readers, List<IMetadataWriter> writers,
			List<IMetadataModelConverter> modelConverters, List<IMetadataFormatConverter> formatConverters) {
		this.readers = readers;
		this.modelConverters = modelConverters;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <A, B> IMetadataModelConverter<A, B> getModelConverter(MetadataModel<A> source, MetadataModel<B> target) {
		for (IMetadataModelConverter converter : modelConverters) {
			if (converter.getSourceModel() == source && converter.getTargetModel() == target) {
				return converter;
			}
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> IMetadataReader<T> getReader(MetadataFormat format, MetadataModel<T> model) {
		for (IMetadataReader reader : readers) {
			if (reader.getSourceFormat() == format && reader.getTargetModel() == model) {
				return reader;
			}
		}
		return null;
	}
}
