/*
 * Builds one process-wide metadata transformer factory from fixed lists of five readers, five
 * writers, two model converters and no format converters. Repository classes ask this factory for
 * a reader or converter by naming a source and a target format, so a pairing can be served only if
 * a matching transformer is registered here.
 */
package eu.quavaza.ui.dao;

import java.util.Arrays;

import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta1_0ToDLTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta1_0ToRepoTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta1_2ToYTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_0ToYTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_1ToYTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.DLToBwmeta1_0Transformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.DLToYTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.RepoToBwmeta1_0Transformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta1_2Transformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta2_0Transformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta2_1Transformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToDLTransformer;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataFormatConverter;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataModelConverter;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataReader;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataTransformerFactory;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;
import pl.edu.sybeto.yadda.metadata.transformers.MetadataTransformerFactory;

/**
 * Holds nothing but the shared factory, so there is no instance state to set up.
 */
public class RepoTransformers {
	/**
	 * Built once when the class loads and shared by every caller through this static final field,
	 * so a transformer added to or removed from these lists changes what every lookup can find.
	 */
	public static final IMetadataTransformerFactory BTF = new MetadataTransformerFactory(
		Arrays.asList(new IMetadataReader[] {(IMetadataReader) new Bwmeta1_0ToDLTransformer(),
				(IMetadataReader) new Bwmeta1_2ToYTransformer(),
				(IMetadataReader) new Bwmeta2_0ToYTransformer(),
				(IMetadataReader) new Bwmeta2_1ToYTransformer(),
				(IMetadataReader) new Bwmeta1_0ToRepoTransformer()}),

		Arrays.asList(new IMetadataWriter[] {new DLToBwmeta1_0Transformer(),
				new YToBwmeta1_2Transformer(),
				new YToBwmeta2_0Transformer(),
				new YToBwmeta2_1Transformer(),
				new RepoToBwmeta1_0Transformer()}),

		Arrays.asList(new IMetadataModelConverter[] {(IMetadataModelConverter) new DLToYTransformer(),
				(IMetadataModelConverter) new YToDLTransformer()}),

		Arrays.asList(new IMetadataFormatConverter[0])
		
	);

}
