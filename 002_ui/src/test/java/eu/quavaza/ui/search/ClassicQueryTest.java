/*
 * Exercises the classic search syntax in three stages. ICMParser turns a query string into a
 * BooleanNode tree, QueryTranslator turns that tree into an AdvancedSearchRequest, and
 * AdvancedQueryFactory builds the final query under the one "general" scheme set up before each
 * test. Each stage is checked through the string form of its output, so these expectations also
 * fix the toString formats. The last test sends a request through AdvancedRequestCodec and back,
 * URL-encoding the token in between.
 */
package eu.quavaza.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import eu.quavaza.ui.MockCollectionManager;
import eu.quavaza.ui.search.parser.ICMParser;
import eu.quavaza.ui.search.parser.ParseException;
import eu.quavaza.ui.search.parser.auxil.BooleanNode;
import eu.quavaza.ui.search.parser.auxil.QueryTranslator;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.ui.search.FieldCondition;
import pl.edu.sybeto.yadda.ui.search.IFieldPreprocessor;
import pl.edu.sybeto.yadda.ui.search.MultiFieldPreprocessor;
import pl.edu.sybeto.yadda.ui.search.SearchScheme;

/**
 * The classic syntax through the parser, the translation into the advanced request and the query
 * the query factory builds of it; the request codec.
 */
public class ClassicQueryTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own factory, configured by
	 * setUp.
	 */
	private final AdvancedQueryFactory factory = new AdvancedQueryFactory();

	@Before
	public void setUp() {
		// The scheme allows only all, title, publishedYear and author-prefixed fields at the
		// single level L; other fields in a request are dropped with a message, as the form fields
		// test shows.
		SearchScheme scheme = new SearchScheme();
		scheme.setLevels(Arrays.asList("L"));
		scheme.setAllowedFields(new HashSet<String>(Arrays.asList("all", "title", "publishedYear")));
		scheme.setAllowedFieldWildcards(Collections.singleton("author"));
		// title expands into defName and transTitle, each matched with OR, as the expected query
		// in the groups test shows.
		MultiFieldPreprocessor title = new MultiFieldPreprocessor();
		title.setFields(Arrays.asList("defName", "transTitle"));
		scheme.setFieldPreprocessors(Collections.<String, IFieldPreprocessor> singletonMap("title", title));
		factory.setSearchSchemes(Collections.singletonMap("general", scheme));
		factory.setCollectionManager(new MockCollectionManager());
		factory.setConfigurationService(new ConfigurationService());
	}

	private static BooleanNode parse(String query) throws ParseException {
		return new ICMParser(new ByteArrayInputStream(query.getBytes())).parseQuery();
	}

	private String query(AdvancedSearchRequest request) {
		// No extra field conditions are passed, so the query holds only what the request gives
		// plus the level restriction that every expectation starts with.
		return factory.build(request, Collections.<FieldCondition> emptyList()).getSearchQuery().toString();
	}

	@Test
	public void parsesOperatorsPhrasesFieldsAndRanges() throws Exception {
		// Adjacent terms join with AND and bind tighter than OR, while NOT applies to the single
		// term after it.
		assertEquals("OR(AND(kowalska, \"short intervals\"), NOT(title:zeta))", parse("kowalska \"short intervals\" OR NOT title:zeta").toString());
		assertEquals("AND(author:kowalska, OR(author:dupont, year:[2010 TO *]))",
				parse("author:kowalska AND (author:dupont OR year:[2010 TO *])").toString());
		assertEquals("OR(author:kowalska, author:dupont)", parse("author:(kowalska OR dupont)").toString());
		// Each string must be refused: empty input, an unclosed group or phrase, a dangling or
		// leading operator, and a range without TO.
		for (String wrong : new String[] { "", "(primes", "primes AND", "\"short", "year:[2010 2011]", "OR primes" }) {
			try {
				parse(wrong);
				fail(wrong);
			} catch (ParseException e) {
				// expected
			}
		}
	}

	@Test
	public void termsAndNegatedTermsBecomeExpressionsOfTheTopOperator() throws Exception {
		// Under a top-level AND, plain terms become AND expressions on the all field and negated
		// terms NOT expressions. Under OR the terms become OR expressions, and author: maps to
		// authorCoauthorName.
		assertEquals("SearchQuery[AND[OR level:L], AND[AND all:kowalska, AND all:\"short intervals\", NOT all:dupont]]",
				query(QueryTranslator.toAdvancedSearchRequest(parse("kowalska \"short intervals\" NOT dupont"))));
		assertEquals("SearchQuery[AND[OR level:L], AND[OR authorCoauthorName:kowalska, NOT all:zeta]]",
				query(QueryTranslator.toAdvancedSearchRequest(parse("author:kowalska OR NOT zeta"))));
	}

	@Test
	public void groupsBecomeSubExpressionsWithRangesAndPreprocessedFields() throws Exception {
		// The group becomes the second entry of the fields hierarchy, keyed "2", holding its first
		// condition's field and value and the operator joining its members.
		AdvancedSearchRequest request = QueryTranslator.toAdvancedSearchRequest(parse("kowalska OR (title:zeta AND year:[2010 TO 2011])"));
		assertEquals("[1, 2]", request.getFieldsHierarchy().keySet().toString());
		AdvancedFieldCondition group = request.getFieldsHierarchy().get("2");
		assertEquals("title/zeta/AND", group.getFieldName() + "/" + group.getValue() + "/" + group.getSubOperator());
		// The closed range 2010 to 2011 becomes two half-open publishedYear ranges joined by AND,
		// and title is expanded by the preprocessor.
		assertEquals("SearchQuery[AND[OR level:L], AND[OR all:kowalska, OR[AND[AND publishedYear:[null TO 2011], "
				+ "AND publishedYear:[2010 TO null]], AND[OR defName:zeta, OR transTitle:zeta]]]]", query(request));

		// A negated OR becomes separate NOT terms, listed in reverse order. A negated AND has no
		// advanced form and is refused with IllegalArgumentException.
		assertEquals("SearchQuery[AND[OR level:L], AND[NOT all:rossi, NOT all:dupont]]",
				query(QueryTranslator.toAdvancedSearchRequest(parse("NOT (dupont OR rossi)"))));
		try {
			QueryTranslator.toAdvancedSearchRequest(parse("NOT (dupont AND rossi)"));
			fail();
		} catch (IllegalArgumentException e) {
			// no advanced form
		}
	}

	@Test
	public void formFieldsOutsideTheSchemeAreLeftOutWithAMessage() {
		// journalName is outside the scheme and is left out. The ge expression becomes an
		// open-ended range, the math expression goes into a subquery, and the fulltext flag adds
		// remoteContentAvailable. The order field article sorts by defName descending.
		AdvancedSearchRequest request = new AdvancedSearchRequest.Builder().operator("AND").addExpression("1", "eq", "journalName", "annals")
				.addExpression("2", "eq", "authorCoauthorNormalized", "Kowalska, A.").addExpression("3", "ge", "publishedYear", "2011")
				.addMathExpression("$x^2$").addOnlyWithAccessibleFulltext("true").build();
		request.setOrderField("article");
		assertEquals("SearchQuery[AND[OR level:L], AND[AND authorCoauthorNormalized:Kowalska, A., AND publishedYear:[2011 TO null]], "
				+ "AND remoteContentAvailable:true] subqueries [SearchQuery[AND math:\"x^2\"]] orders [defName desc]", query(request));
		// The single message names the left-out field and the message key it was given.
		AdvancedFieldCondition left = request.getMessages().keySet().iterator().next();
		assertEquals("journalName [search.advanced.message.field.not.allowed]", left.getFieldName() + " " + request.getMessages().get(left));
	}

	@Test
	public void codecKeepsTheRequestThroughTheUrl() throws Exception {
		// The phrase holds &, = and :, so the token has to carry them intact through encoding and
		// decoding.
		AdvancedSearchRequest request = QueryTranslator.toAdvancedSearchRequest(parse("author:kowalska OR (\"a & b=c:d\" AND NOT rossi)"));
		request.setProperty("fulltextOnly", "yes");
		AdvancedRequestCodec codec = new AdvancedRequestCodec();
		String token = codec.encodeRequest(request);
		// The token is URL-encoded before decoding. Encoding the decoded request again must give
		// the same token, the same query and the property set on the original.
		AdvancedSearchRequest decoded = codec.decodeRequest(URLEncoder.encode(token, "UTF-8"));
		assertEquals(token, codec.encodeRequest(decoded));
		assertEquals(query(request), query(decoded));
		assertEquals("yes", decoded.getProperty("fulltextOnly"));
	}
}
