package eu.quavaza.ui.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords of the classic search syntax, offered by the search box's autocompletion: the
 * field names (with their colon) and the operators. The constants also reach the views
 * (ConstantsLoader).
 */
public class KeywordsPreparer {

	public static final String ALL = "all";
	public static final String AUTHOR = "author";
	public static final String TITLE = "title";
	public static final String ABSTRACT = "abstract";
	public static final String KEYWORD = "keyword";
	public static final String JOURNAL = "journal";
	public static final String YEAR = "year";
	public static final String MSC = "msc";
	public static final String LANGUAGE = "language";

	public static final String AND = "AND";
	public static final String OR = "OR";
	public static final String NOT = "NOT";

	private static final String[] FIELDS = { AUTHOR, TITLE, ABSTRACT, KEYWORD, JOURNAL, YEAR, MSC, LANGUAGE, ALL };

	public List<String> getKeywords() {
		List<String> keywords = new ArrayList<String>();
		for (String field : FIELDS) {
			keywords.add(field + ":");
		}
		keywords.add(AND);
		keywords.add(OR);
		keywords.add(NOT);
		return keywords;
	}
}
