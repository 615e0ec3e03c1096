/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.bean;

/**
 * One thing a bean finds not prepared.
 */
public class Problem {

	private final String description;

	public Problem(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}

}
