/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataReader;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataFormat;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataModel;

/**
 * Reader of BWMETA_1_0 into the DL model.
 */
public class Bwmeta1_0ToDLTransformer implements IMetadataReader<Object> {

	@Override
	public MetadataFormat getSourceFormat() {
		return BwmetaTransformers.BWMETA_1_0;
	}

	@Override
	public MetadataModel<Object> getTargetModel() {
		return BwmetaTransformers.DL;
	}
}
