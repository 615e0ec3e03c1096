/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataModelConverter;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataModel;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * Converter of the Y model into the DL model.
 */
public class YToDLTransformer implements IMetadataModelConverter<YExportable, Object> {

	@Override
	public MetadataModel<YExportable> getSourceModel() {
		return BwmetaTransformers.Y;
	}

	@Override
	public MetadataModel<Object> getTargetModel() {
		return BwmetaTransformers.DL;
	}
}
