/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.similarity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A similar document and its score (0 to 1).
 */
public class SimilarityResult {

	private final String id;

	private final double score;

	public SimilarityResult(String id, double score) {
		this.id = id;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public double getScore() {
		return score;
	}

	/**
	 * The id and the score by name.
	 */
	public Map<String, Object> getAllValues() {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("id", id);
		values.put("score", score);
		return values;
	}
}
