/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataFormat;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataModel;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;

/**
 * The BWMETA formats and the models they are read into.
 */
public final class BwmetaTransformers {

	public static final MetadataModel<YExportable> Y = new MetadataModel<YExportable>("Y");
	public static final MetadataModel<IExportableEntity> Repo = new MetadataModel<IExportableEntity>("Repo");
	public static final MetadataModel<Object> DL = new MetadataModel<Object>("DL");

	public static final MetadataFormat BWMETA_1_0 = new MetadataFormat("BWMETA-1.0");
	public static final MetadataFormat BWMETA_1_2 = new MetadataFormat("BWMETA-1.2");
	public static final MetadataFormat BWMETA_2_0 = new MetadataFormat("BWMETA-2.0");
	public static final MetadataFormat BWMETA_2_1 = new MetadataFormat("BWMETA-2.1");

	private BwmetaTransformers() {
	}
}
