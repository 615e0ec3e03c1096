/*
 * Holds the citation data of one document and writes it in three formats. toBibTeX, toRIS and
 * toMLA all read the same fields, which are set through the setters and the live author and editor
 * lists, and each format skips what is null. Names go through Person: inverted for BibTeX, RIS and
 * the first MLA name, and direct for the second MLA name. Pages come from one helper that joins
 * the first and last page with the separator each format uses. Values are written as they were
 * set.
 */
package eu.quavaza.common.citation;

import java.util.ArrayList;
import java.util.List;

/**
 * The bibliographic data of one document for citing it: a journal article ("article"), an article
 * of a book ("incollection") or a book ("book"), written as BibTeX, RIS or MLA.
 */
public class QuavazaBibEntry {

	/**
	 * These type codes are written after "@" in BibTeX and also choose the RIS TY value and the
	 * MLA layout.
	 */
	public static final String ARTICLE = "article";
	public static final String IN_COLLECTION = "incollection";
	public static final String BOOK = "book";

	/** A person's name: surname and given names (null when unknown). */
	public static class Person {
		/**
		 * The surname is always printed. A null givenNames leaves out the comma or space, so
		 * Person("Kowal", null) gives "Kowal" in both forms.
		 */
		private final String surname;
		private final String givenNames;

		public Person(String surname, String givenNames) {
			this.surname = surname;
			this.givenNames = givenNames;
		}

		/** "Surname, Given". */
		String inverted() {
			return givenNames == null ? surname : surname + ", " + givenNames;
		}

		/** "Given Surname". */
		String direct() {
			return givenNames == null ? surname : givenNames + " " + surname;
		}
	}

	private final String type;
	private final String key;
	/**
	 * These are live lists that callers fill through getAuthors and getEditors; every format keeps
	 * their order.
	 */
	private final List<Person> authors = new ArrayList<Person>();
	private final List<Person> editors = new ArrayList<Person>();
	private String title;
	private String journal;
	private String bookTitle;
	private String series;
	private String volume;
	private String number;
	/**
	 * Pages are kept as strings, as given; pages() joins them for output.
	 */
	private String firstPage;
	private String lastPage;
	private String year;
	private String publisher;
	private String doi;

	public QuavazaBibEntry(String type, String key) {
		this.type = type;
		this.key = key;
	}

	public String toBibTeX() {
		// Each present field adds ",\n  name = {value}", so the last field has no trailing comma:
		// a title T alone gives "@article{x,\n  title = {T}\n}\n".
		StringBuilder sb = new StringBuilder("@").append(type).append("{").append(key);
		bibField(sb, "author", names(authors));
		bibField(sb, "editor", names(editors));
		bibField(sb, "title", title);
		bibField(sb, "journal", journal);
		bibField(sb, "booktitle", bookTitle);
		bibField(sb, "series", series);
		bibField(sb, "volume", volume);
		bibField(sb, "number", number);
		// BibTeX ranges use a double dash, so pages 5 and 9 give "5--9".
		bibField(sb, "pages", pages("--"));
		bibField(sb, "publisher", publisher);
		bibField(sb, "year", year);
		bibField(sb, "doi", doi);
		return sb.append("\n}\n").toString();
	}

	public String toRIS() {
		StringBuilder sb = new StringBuilder();
		// Any type other than article or incollection, book included, maps to BOOK.
		risField(sb, "TY", ARTICLE.equals(type) ? "JOUR" : IN_COLLECTION.equals(type) ? "CHAP" : "BOOK");
		// One AU line per author, in list order, each as "Surname, Given".
		for (Person author : authors) {
			risField(sb, "AU", author.inverted());
		}
		for (Person editor : editors) {
			risField(sb, "ED", editor.inverted());
		}
		risField(sb, "TI", title);
		risField(sb, "JO", journal);
		risField(sb, "T2", bookTitle);
		risField(sb, "T3", series);
		risField(sb, "VL", volume);
		risField(sb, "IS", number);
		risField(sb, "SP", firstPage);
		risField(sb, "EP", lastPage);
		risField(sb, "PB", publisher);
		risField(sb, "PY", year);
		risField(sb, "DO", doi);
		// The record always ends with an ER line, whatever fields were set.
		return sb.append("ER  - \n").toString();
	}

	/**
	 * MLA: Surname, Given, and Given Surname. "Title." Journal Volume.Number (Year): pages. for an
	 * article; Book Title. Publisher, Year. pages. for an article of a book; the title in place of
	 * the book title for a book. Three or more people are the first one and "et al.".
	 */
	public String toMLA() {
		StringBuilder sb = new StringBuilder();
		// Editors stand in only when there are no authors. They are then followed by ", ed", or by
		// ", eds" for more than one.
		String people = mlaNames(authors.isEmpty() ? editors : authors);
		if (people != null) {
			sb.append(people);
			if (authors.isEmpty()) {
				sb.append(editors.size() > 1 ? ", eds" : ", ed");
			}
			// This avoids a double full stop when the names already end in one, as in "Kowal, et
			// al.". A single author gives "Kowal, Jan. ".
			sb.append(people.endsWith(".") ? " " : ". ");
		}
		// Book titles are plain; other titles go in quotes with the stop inside the quotes.
		if (BOOK.equals(type)) {
			sb.append(title).append(". ");
		} else {
			sb.append("\"").append(title).append(".\" ");
		}
		if (ARTICLE.equals(type)) {
			sb.append(journal == null ? "" : journal);
			if (volume != null) {
				sb.append(" ").append(volume).append(number == null ? "" : "." + number);
			}
			sb.append(year == null ? "" : " (" + year + ")");
			// With volume 3, number 2, year 2001 and pages 5 to 9 this part reads " 3.2 (2001):
			// 5-9."; without pages it ends with only ".".
			sb.append(pages("-") == null ? "." : ": " + pages("-") + ".");
		} else {
			if (bookTitle != null) {
				sb.append(bookTitle).append(". ");
			}
			if (publisher != null) {
				// A publisher is followed by a comma when a year comes next, and by a stop
				// otherwise.
				sb.append(publisher).append(year == null ? ". " : ", ");
			}
			if (year != null) {
				sb.append(year).append(". ");
			}
			if (pages("-") != null) {
				sb.append(pages("-")).append(".");
			}
		}
		// trim drops the trailing space that the book branch leaves after its last ". ".
		return sb.toString().trim();
	}

	/**
	 * Returns null for nobody, so toMLA skips the name block. Two people give "Kowal, Jan, and Ewa
	 * Nowak"; three or more give only the first one and ", et al.".
	 */
	private static String mlaNames(List<Person> people) {
		if (people.isEmpty()) {
			return null;
		} else if (people.size() == 1) {
			return people.get(0).inverted();
		} else if (people.size() == 2) {
			return people.get(0).inverted() + ", and " + people.get(1).direct();
		}
		return people.get(0).inverted() + ", et al.";
	}

	/** "Surname, Given and Surname, Given"; null for nobody. */
	private static String names(List<Person> people) {
		if (people.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Person person : people) {
			sb.append(sb.length() == 0 ? "" : " and ").append(person.inverted());
		}
		return sb.toString();
	}

	/**
	 * Returns null without a first page. A missing last page, or one equal to the first, gives the
	 * single page, so 7 and 7 give "7".
	 */
	private String pages(String separator) {
		if (firstPage == null) {
			return null;
		}
		return lastPage == null || lastPage.equals(firstPage) ? firstPage : firstPage + separator + lastPage;
	}

	/**
	 * Null values add nothing, which keeps absent fields out of the entry.
	 */
	private static void bibField(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(",\n  ").append(name).append(" = {").append(value).append("}");
		}
	}

	/**
	 * Each RIS line is the tag, two spaces, a dash and a space, then the value.
	 */
	private static void risField(StringBuilder sb, String tag, String value) {
		if (value != null) {
			sb.append(tag).append("  - ").append(value).append("\n");
		}
	}

	public String getType() {
		return type;
	}

	public List<Person> getAuthors() {
		return authors;
	}

	public List<Person> getEditors() {
		return editors;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setJournal(String journal) {
		this.journal = journal;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Both ends are set together; lastPage may be null for a single page.
	 */
	public void setPages(String firstPage, String lastPage) {
		this.firstPage = firstPage;
		this.lastPage = lastPage;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setDoi(String doi) {
		this.doi = doi;
	}
}
