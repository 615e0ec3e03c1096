/* Stand-in for the maker's library (not available): the search index, in memory, on the sample data set. */
package pl.edu.sybeto.yadda.service2.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;
import pl.edu.sybeto.ceon.search.model.searching.FacetResult;
import pl.edu.sybeto.ceon.search.model.searching.FieldRequest;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchParserException;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * The index "index.quavaza" of the sample data set's articles and books (SampleSearchDocuments).
 * <p>
 * A group of criteria matches when every AND criterion matches, no NOT criterion matches and, if
 * it has no AND criterion, at least one OR criterion matches (a group of NOT criteria only matches
 * what none of them matches); subqueries must match too. A field criterion's value holds words
 * (all must occur in the field, in any letter case and without accents), "quoted phrases", words
 * ending in * (prefixes of at least two characters; a shorter one is too general) and backslash
 * escapes. Fields of codes and names (level, language, msc, publishedYear, ...) match their whole
 * value instead. A range compares numbers as numbers and other values as text. Hits come best
 * first (the most matched words) unless the query orders them; facets count the values of all
 * hits; highlighted fields mark the words sought in that field or in "all".
 */
public class InMemorySearchFacade implements ISearchFacade {

	public static final String INDEX_NAME = "index.quavaza";

	public static final String HIGHLIGHT_PRE = "<HIGHLIGHT>";

	public static final String HIGHLIGHT_POST = "</HIGHLIGHT>";

	private static final Set<String> WHOLE_VALUE_FIELDS = new HashSet<String>(Arrays.asList("id", "level", "language", "msc", "publishedYear",
			"journalExtId", "authorCoauthorNormalized", "authorCoauthorSerialized", "referencesIds", "contentAvailable", "remoteContentAvailable"));

	private static final String ALL = "all";

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private static final Pattern ACCENTS = Pattern.compile("\\p{M}+");

	private final List<Map<String, List<String>>> documents = SampleSearchDocuments.load();

	/**
	 * What a value of a field criterion seeks: a phrase of words, or one word that may be a prefix.
	 */
	private static class Term {
		final List<String> words;
		final boolean prefix;

		Term(List<String> words, boolean prefix) {
			this.words = words;
			this.prefix = prefix;
		}

		/**
		 * The number of places where the words are found in a row.
		 */
		int count(List<String> tokens) {
			int count = 0;
			for (int start = 0; start + words.size() <= tokens.size(); start++) {
				if (matchesAt(tokens, start)) {
					count++;
				}
			}
			return count;
		}

		boolean matchesAt(List<String> tokens, int start) {
			for (int i = 0; i < words.size(); i++) {
				String token = tokens.get(start + i);
				if (prefix ? !token.startsWith(words.get(i)) : !token.equals(words.get(i))) {
					return false;
				}
			}
			return true;
		}
	}

	private static class Hit {
		final Map<String, List<String>> document;
		final int position;
		final int score;

		Hit(Map<String, List<String>> document, int position, int score) {
			this.document = document;
			this.position = position;
			this.score = score;
		}
	}

	@Override
	public SearchResults search(String indexName, SearchQuery query, ResultsFormat format, AdditionalSearchParameter[] parameters)
			throws ServiceException {
		return search(Collections.singletonList(indexName), query, format, parameters);
	}

	@Override
	public SearchResults search(List<String> indexNames, SearchQuery query, ResultsFormat format, AdditionalSearchParameter[] parameters)
			throws ServiceException {
		for (String indexName : indexNames) {
			if (!INDEX_NAME.equals(indexName)) {
				throw new ServiceException("No search index " + indexName);
			}
		}
		List<Hit> hits = new ArrayList<Hit>();
		FacetResult facets = new FacetResult();
		List<SearchResult> results = new ArrayList<SearchResult>();
		try {
			for (int i = 0; i < documents.size(); i++) {
				int score = score(query, documents.get(i));
				if (score >= 0) {
					hits.add(new Hit(documents.get(i), i, score));
				}
			}
			Collections.sort(hits, comparator(query.getOrders()));

			if (query.getFacet() != null) {
				for (String field : query.getFacet().getFieldFacets()) {
					facets.getFieldFacets().put(field, count(hits, field));
				}
			}

			int end = query.getSize() < 0 ? hits.size() : Math.min(hits.size(), query.getFirst() + query.getSize());
			for (Hit hit : hits.subList(Math.min(query.getFirst(), end), end)) {
				results.add(result(hit.document, query, format));
			}
		} catch (SearchParserException e) {
			ServiceException failure = new ServiceException("Cannot run the query " + query + ": " + e.getMessage());
			failure.initCause(e);
			throw failure;
		}
		return new SearchResults(hits.size(), results, facets);
	}

	/**
	 * The score of a matching document (0 or more), -1 when it does not match.
	 */
	private int score(SearchQuery query, Map<String, List<String>> document) throws SearchParserException {
		int score = score(query.getCriteria(), document);
		for (SearchQuery subquery : query.getSubqueries()) {
			int subscore = score(subquery, document);
			score = score < 0 || subscore < 0 ? -1 : score + subscore;
		}
		return score;
	}

	/**
	 * Every criterion is tried, so that a value the index cannot run fails whatever the document.
	 */
	private int score(List<SearchCriterion> criteria, Map<String, List<String>> document) throws SearchParserException {
		int score = 0;
		boolean failed = false;
		boolean required = false;
		boolean optional = false;
		boolean optionalMatched = false;
		for (SearchCriterion criterion : criteria) {
			int criterionScore = score(criterion, document);
			if (criterion.getOperator() == SearchOperator.NOT) {
				failed |= criterionScore >= 0;
			} else if (criterion.getOperator() == SearchOperator.OR) {
				optional = true;
				optionalMatched |= criterionScore >= 0;
				score += Math.max(criterionScore, 0);
			} else {
				required = true;
				failed |= criterionScore < 0;
				score += Math.max(criterionScore, 0);
			}
		}
		return failed || !required && optional && !optionalMatched ? -1 : score;
	}

	private int score(SearchCriterion criterion, Map<String, List<String>> document) throws SearchParserException {
		if (criterion instanceof BooleanCriterion) {
			return score(((BooleanCriterion) criterion).getCriteria(), document);
		}
		if (criterion instanceof FieldRangeCriterion) {
			FieldRangeCriterion range = (FieldRangeCriterion) criterion;
			for (String value : values(document, range.getField())) {
				if ((range.getLowerBound() == null || compare(value, range.getLowerBound()) >= 0)
						&& (range.getUpperBound() == null || compare(value, range.getUpperBound()) <= 0)) {
					return 1;
				}
			}
			return -1;
		}
		FieldCriterion fieldCriterion = (FieldCriterion) criterion;
		List<String> values = values(document, fieldCriterion.getField());
		if (WHOLE_VALUE_FIELDS.contains(fieldCriterion.getField())) {
			String sought = unescape(fieldCriterion.getValue()).replace("\"", "").trim().toLowerCase();
			boolean prefix = sought.endsWith("*");
			sought = prefix ? sought.substring(0, sought.length() - 1) : sought;
			for (String value : values) {
				if (prefix ? value.toLowerCase().startsWith(sought) : value.toLowerCase().equals(sought)) {
					return 1;
				}
			}
			return -1;
		}
		List<Term> terms = terms(fieldCriterion.getValue());
		int score = 0;
		for (Term term : terms) {
			int count = 0;
			for (String value : values) {
				count += term.count(words(value));
			}
			if (count == 0) {
				return -1;
			}
			score += count;
		}
		return terms.isEmpty() ? -1 : score;
	}

	/**
	 * The terms of a criterion's value: phrases in quotes, words (a word that the analysis splits,
	 * e.g. "zero-density", is a phrase) and prefixes (a word ending in *).
	 */
	private static List<Term> terms(String value) throws SearchParserException {
		List<Term> terms = new ArrayList<Term>();
		String[] parts = unescape(value).split("\"", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i % 2 == 1) {
				addTerm(terms, words(parts[i]), false);
				continue;
			}
			for (String word : parts[i].trim().split("\\s+")) {
				if (word.endsWith("*")) {
					List<String> prefix = words(word);
					if (prefix.size() != 1 || prefix.get(0).length() < 2) {
						throw new SearchParserException("The wildcard term " + word + " is too general");
					}
					addTerm(terms, prefix, true);
				} else {
					addTerm(terms, words(word), false);
				}
			}
		}
		return terms;
	}

	private static void addTerm(List<Term> terms, List<String> words, boolean prefix) {
		if (!words.isEmpty()) {
			terms.add(new Term(words, prefix));
		}
	}

	/**
	 * The words of a text: letters and digits, in lower case and without accents.
	 */
	private static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			words.add(normalize(matcher.group()));
		}
		return words;
	}

	private static String normalize(String word) {
		return ACCENTS.matcher(Normalizer.normalize(word, Normalizer.Form.NFD)).replaceAll("").toLowerCase();
	}

	private static String unescape(String value) {
		return value.replaceAll("\\\\(.)", "$1");
	}

	private static List<String> values(Map<String, List<String>> document, String field) {
		List<String> values = document.get(field);
		return values == null ? Collections.<String> emptyList() : values;
	}

	private static int compare(String a, String b) {
		if (a.matches("-?\\d+") && b.matches("-?\\d+")) {
			return Long.valueOf(a).compareTo(Long.valueOf(b));
		}
		return a.compareToIgnoreCase(b);
	}

	/**
	 * By the orders (the first value of the field; documents without one last), then best match
	 * first, then in the order of the data set.
	 */
	private static Comparator<Hit> comparator(final List<Order> orders) {
		return new Comparator<Hit>() {
			@Override
			public int compare(Hit a, Hit b) {
				for (Order order : orders) {
					List<String> first = values(a.document, order.getField());
					List<String> second = values(b.document, order.getField());
					if (first.isEmpty() || second.isEmpty()) {
						if (first.isEmpty() != second.isEmpty()) {
							return first.isEmpty() ? 1 : -1;
						}
						continue;
					}
					int result = InMemorySearchFacade.compare(first.get(0), second.get(0));
					if (result != 0) {
						return order.isAscending() ? result : -result;
					}
				}
				return a.score != b.score ? b.score - a.score : a.position - b.position;
			}
		};
	}

	/**
	 * Each value of the field with the number of hits holding it, most frequent first, then in
	 * the order of the values.
	 */
	private static Map<String, Integer> count(List<Hit> hits, String field) {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Hit hit : hits) {
			for (String value : new LinkedHashSet<String>(values(hit.document, field))) {
				counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
			}
		}
		List<String> values = new ArrayList<String>(counts.keySet());
		Collections.sort(values, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int result = counts.get(b) - counts.get(a);
				return result != 0 ? result : InMemorySearchFacade.compare(a, b);
			}
		});
		Map<String, Integer> sorted = new LinkedHashMap<String, Integer>();
		for (String value : values) {
			sorted.put(value, counts.get(value));
		}
		return sorted;
	}

	private SearchResult result(Map<String, List<String>> document, SearchQuery query, ResultsFormat format) throws SearchParserException {
		List<FieldRequest> requests = new ArrayList<FieldRequest>();
		if (format == null) {
			for (String field : document.keySet()) {
				requests.add(new FieldRequest(field));
			}
		} else {
			requests.addAll(format.getFieldRequests());
		}
		List<ResultField> fields = new ArrayList<ResultField>();
		for (FieldRequest request : requests) {
			List<String> values = values(document, request.getName());
			if (values.isEmpty()) {
				continue;
			}
			String[] highlighted = values.toArray(new String[values.size()]);
			if (request.isHighlight() && !WHOLE_VALUE_FIELDS.contains(request.getName())) {
				List<Term> terms = new ArrayList<Term>();
				collectTerms(query, request.getName(), terms);
				for (int i = 0; i < highlighted.length; i++) {
					highlighted[i] = highlight(highlighted[i], terms);
				}
			}
			fields.add(new ResultField(request.getName(), values.toArray(new String[values.size()]), highlighted));
		}
		return new SearchResult(values(document, "id").get(0), fields);
	}

	/**
	 * The terms sought (not under NOT) in the field or in all fields.
	 */
	private static void collectTerms(SearchQuery query, String field, List<Term> terms) throws SearchParserException {
		collectTerms(query.getCriteria(), field, terms);
		for (SearchQuery subquery : query.getSubqueries()) {
			collectTerms(subquery, field, terms);
		}
	}

	private static void collectTerms(List<SearchCriterion> criteria, String field, List<Term> terms) throws SearchParserException {
		for (SearchCriterion criterion : criteria) {
			if (criterion.getOperator() == SearchOperator.NOT) {
				continue;
			}
			if (criterion instanceof BooleanCriterion) {
				collectTerms(((BooleanCriterion) criterion).getCriteria(), field, terms);
			} else if (criterion instanceof FieldCriterion) {
				FieldCriterion fieldCriterion = (FieldCriterion) criterion;
				if (field.equals(fieldCriterion.getField()) || ALL.equals(fieldCriterion.getField())) {
					terms.addAll(terms(fieldCriterion.getValue()));
				}
			}
		}
	}

	private static String highlight(String value, List<Term> terms) {
		List<int[]> spans = new ArrayList<int[]>();
		List<String> words = new ArrayList<String>();
		Matcher matcher = WORD.matcher(value);
		while (matcher.find()) {
			spans.add(new int[] { matcher.start(), matcher.end() });
			words.add(normalize(matcher.group()));
		}
		boolean[] marked = new boolean[words.size()];
		for (Term term : terms) {
			for (int start = 0; start + term.words.size() <= words.size(); start++) {
				if (term.matchesAt(words, start)) {
					Arrays.fill(marked, start, start + term.words.size(), true);
				}
			}
		}
		StringBuilder highlighted = new StringBuilder();
		int last = 0;
		for (int i = 0; i < marked.length; i++) {
			if (marked[i]) {
				highlighted.append(value, last, spans.get(i)[0]).append(HIGHLIGHT_PRE).append(value, spans.get(i)[0], spans.get(i)[1])
						.append(HIGHLIGHT_POST);
				last = spans.get(i)[1];
			}
		}
		return highlighted.append(value.substring(last)).toString();
	}
}
