/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.similarity;

/**
 * Asks for the documents similar to one document. The flag the callers pass (always true) is not
 * read by the stand-in.
 */
public class SimilarityRequest {

	private final String id;

	public SimilarityRequest(String id, boolean flag) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
