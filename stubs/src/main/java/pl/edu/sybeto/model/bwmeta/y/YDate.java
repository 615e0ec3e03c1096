/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A typed date (e.g. "published"); month and day are 0 when unknown.
 */
public class YDate {

	private final String type;
	private final int year;
	private final int month;
	private final int day;
	private final String text;

	public YDate(String type, int year, int month, int day, String text) {
		this.type = type;
		this.year = year;
		this.month = month;
		this.day = day;
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public String getText() {
		return text;
	}
}
