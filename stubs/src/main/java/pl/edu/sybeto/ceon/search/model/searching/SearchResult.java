/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

import java.util.List;

/**
 * One hit: the document id and the requested fields.
 */
public class SearchResult {

	private final String docId;
	private final List<ResultField> fields;

	public SearchResult(String docId, List<ResultField> fields) {
		this.docId = docId;
		this.fields = fields;
	}

	public String getDocId() {
		return docId;
	}

	public List<ResultField> getFields() {
		return fields;
	}
}
