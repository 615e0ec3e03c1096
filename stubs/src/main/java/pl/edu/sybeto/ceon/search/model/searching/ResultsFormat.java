/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.ceon.search.model.searching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fields returned with each hit.
 */
public class ResultsFormat {

	private final List<FieldRequest> fieldRequests;

	public ResultsFormat(List<FieldRequest> fieldRequests) {
		this.fieldRequests = new ArrayList<FieldRequest>(fieldRequests);
	}

	public ResultsFormat(FieldRequest[] fieldRequests) {
		this(Arrays.asList(fieldRequests));
	}

	public List<FieldRequest> getFieldRequests() {
		return fieldRequests;
	}
}
