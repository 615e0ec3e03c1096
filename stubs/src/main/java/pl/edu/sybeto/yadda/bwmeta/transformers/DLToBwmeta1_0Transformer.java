/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;

/**
 * Writer of the DL model into BWMETA_1_0.
 */
public class DLToBwmeta1_0Transformer implements IMetadataWriter {
}
