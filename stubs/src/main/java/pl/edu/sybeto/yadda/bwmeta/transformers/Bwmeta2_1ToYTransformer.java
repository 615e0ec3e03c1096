/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataReader;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataFormat;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataModel;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * Reader of BWMETA_2_1 into the Y model.
 */
public class Bwmeta2_1ToYTransformer implements IMetadataReader<YExportable> {

	@Override
	public MetadataFormat getSourceFormat() {
		return BwmetaTransformers.BWMETA_2_1;
	}

	@Override
	public MetadataModel<YExportable> getTargetModel() {
		return BwmetaTransformers.Y;
	}
}
