/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataModelConverter;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataModel;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * Converter of the DL model into the Y model.
 */
public class DLToYTransformer implements IMetadataModelConverter<Object, YExportable> {

	@Override
	public MetadataModel<Object> getSourceModel() {
		return BwmetaTransformers.DL;
	}

	@Override
	public MetadataModel<YExportable> getTargetModel() {
		return BwmetaTransformers.Y;
	}
}
