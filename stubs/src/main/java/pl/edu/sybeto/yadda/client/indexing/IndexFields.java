/* Stand-in for the maker's library (not available): only what the project's files use (the class,
   whose public constants ConstantsLoader puts into the views; the project's views read none). */
package pl.edu.sybeto.yadda.client.indexing;

public final class IndexFields {

	private IndexFields() {
	}
}
