package eu.quavaza.service.search;

import pl.edu.sybeto.yadda.client.hierarchy.ContributorEntry;

/**
 * A contributor of a search result with its name as the search highlighted it.
 */
public class HighlightableContributorEntry extends ContributorEntry {

	private final String highlightedText;

	public HighlightableContributorEntry(String text, String highlightedText, String firstName, String lastName,
			String extId, String role, String md5) {
		super(text, firstName, lastName, extId, role, md5);
		this.highlightedText = highlightedText;
	}

	public String getHighlightedText() {
		return highlightedText;
	}
}
