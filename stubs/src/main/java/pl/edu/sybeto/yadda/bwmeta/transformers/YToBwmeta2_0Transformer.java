/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;

/**
 * Writer of the Y model into BWMETA_2_0.
 */
public class YToBwmeta2_0Transformer implements IMetadataWriter {
}
