/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataReader;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataFormat;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataModel;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;

/**
 * Reader of BWMETA_1_0 into the Repo model.
 */
public class Bwmeta1_0ToRepoTransformer implements IMetadataReader<IExportableEntity> {

	@Override
	public MetadataFormat getSourceFormat() {
		return BwmetaTransformers.BWMETA_1_0;
	}

	@Override
	public MetadataModel<IExportableEntity> getTargetModel() {
		return BwmetaTransformers.Repo;
	}
}
