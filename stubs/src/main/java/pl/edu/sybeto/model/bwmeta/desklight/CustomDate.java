/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.desklight;

import java.util.Date;

/**
 * A date as the maker's desk model holds it.
 */
public class CustomDate {

	private final Date date;

	public CustomDate(Date date) {
		this.date = date;
	}
}
