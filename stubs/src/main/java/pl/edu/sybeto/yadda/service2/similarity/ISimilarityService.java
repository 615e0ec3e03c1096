/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.similarity;

import pl.edu.sybeto.yadda.service2.PagedListResponseWithCount;

/**
 * Documents similar to a document.
 */
public interface ISimilarityService {

	/**
	 * The similar documents, most similar first; the document itself, with score 1, comes first.
	 */
	PagedListResponseWithCount<SimilarityResult> findSimilar(SimilarityRequest request);
}
