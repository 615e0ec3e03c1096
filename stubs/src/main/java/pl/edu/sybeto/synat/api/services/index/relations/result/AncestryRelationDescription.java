/* Stand-in for the maker's library (not available): how a found document relates to the one asked about. */
package pl.edu.sybeto.synat.api.services.index.relations.result;

/**
 * The project only creates it (ancestor id, hierarchy id, level id, direct) and reads nothing of it.
 */
public class AncestryRelationDescription {

	public AncestryRelationDescription(String ancestorId, String hierarchyId, String levelId, boolean direct) {
	}
}
