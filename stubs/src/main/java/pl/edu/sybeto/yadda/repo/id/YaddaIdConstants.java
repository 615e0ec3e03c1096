/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.repo.id;

/**
 * Level identifiers of the journal hierarchy.
 */
public final class YaddaIdConstants {

	public static final String ID_LEVEL_JOURNAL_PUBLISHER = "bwmeta1.level.hierarchy_Journal_Publisher";
	public static final String ID_LEVEL_JOURNAL_JOURNAL = "bwmeta1.level.hierarchy_Journal_Journal";
	public static final String ID_LEVEL_JOURNAL_VOLUME = "bwmeta1.level.hierarchy_Journal_Volume";
	public static final String ID_LEVEL_JOURNAL_NUMBER = "bwmeta1.level.hierarchy_Journal_Number";
	public static final String ID_LEVEL_JOURNAL_ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";

	private YaddaIdConstants() {
	}
}
