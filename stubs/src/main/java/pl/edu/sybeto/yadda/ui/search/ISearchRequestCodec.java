/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.search;

/**
 * Writes a search request as a token for the URL of the results page, and reads it back.
 */
public interface ISearchRequestCodec {

	String encodeRequest(SearchRequest request);

	SearchRequest decodeRequest(String token);
}
