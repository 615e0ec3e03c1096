/*
 * Prepares a search controller's model for OpenSearch output. doFilter first adds a
 * searchQueryString template and then rewrites values in each result map in place. The template
 * comes from encoding a one-term advanced request and swapping its placeholder for {searchTerms}.
 * Values under pubDate and lastBuildDate become RFC 822 dates, values under date become ISO 8601
 * dates at day, month or year precision, and values under type become article, book or other.
 */
package eu.quavaza.ui.search.opensearch;

import eu.quavaza.ui.search.AdvancedRequestCodec;
import eu.quavaza.ui.search.AdvancedSearchRequest;
import eu.quavaza.ui.search.SearchController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.util.URIUtil;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.yadda.ui.view.search.ControllerOutputFilter;

public class QuavazaOpenSearchOutputFilter implements ControllerOutputFilter {

	//setting the date formats
	DateTimeFormatter formatterYYYY = DateTimeFormat.forPattern("yyyy");
	DateTimeFormatter formatterISO8601YYYY = DateTimeFormat.forPattern("yyyy");
	
	DateTimeFormatter formatterYYYYMM = DateTimeFormat.forPattern("yyyyMM");
	DateTimeFormatter formatterISO8601YYYYMM = DateTimeFormat.forPattern("yyyy-MM");
	
	DateTimeFormatter formatterYYYYMMDD = DateTimeFormat.forPattern("yyyyMMdd");
	DateTimeFormatter formatterISO8601YYYYMMDD = DateTimeFormat.forPattern("yyyy-MM-dd");
	
	/**
	 * The English locale keeps the day and month names printed by EE and MMM in English, whatever
	 * the server locale is.
	 */
	DateTimeFormatter formatterRFC822 = DateTimeFormat.forPattern("EE, dd MMM yyyy HH:mm:ss Z").withLocale(Locale.ENGLISH);
	
	public void doFilter(ModelAndView mav) {
		// Results are read from the model key results; when that key is absent the value is null,
		// and only the query string is added.
		List<Map<String,List<String>>> results = (List<Map<String,List<String>>>)mav.getModelMap().get("results");	
		addSearchQueryString(mav);
		transformResults(results);
	}

	private void addSearchQueryString(ModelAndView mav) {
		
		AdvancedRequestCodec searchRequestCodec = new AdvancedRequestCodec();
		AdvancedSearchRequest.Builder builder = new AdvancedSearchRequest.Builder();

		// The request is fixed (default scheme, AND, and one eq term on all with the placeholder
		// XXX), so the template never depends on the current search.
		builder.scheme(AdvancedSearchRequest.DEFAULT_SCHEME);
		builder.operator("AND");
		
		// placeholder term, replaced by the OpenSearch template variable below
		builder.addExpression("1", "eq", "all", "XXX");
		
		AdvancedSearchRequest builded = builder.build();
		String encodedSearchRequest = searchRequestCodec.encodeRequest(builded);
		String result="";
		try {
			// Letters pass unchanged through both encoding steps, which lets the replaceFirst
			// below still find XXX in the encoded token.
			result = URLEncoder.encode(encodedSearchRequest,"UTF-8");
			result = URIUtil.encodeQuery(result);
		} catch (Exception e) {
			throw new RuntimeException("Problem with generating search query string",e);
		}
		
		//other search params to preserve
		StringBuilder sb = new StringBuilder(result);
		// Produces q=<token>&amp;qt=SEARCH; the ampersand is already XML-escaped.
		sb.insert(0, "=");
		sb.insert(0, SearchController.QUERY_PARAMETER_NAME);
		sb.append("&amp;").append(SearchController.QUERY_TYPE_PARAMETER_NAME).append("=").append(SearchController.QUERY_TYPE);
		
		result = sb.toString();
	
		// set query string template
		String searchQueryString = result.replaceFirst(Pattern.quote("XXX"), "{searchTerms}");
		// Only the first XXX is replaced, and Pattern.quote makes it match as literal text.
		mav.addObject("searchQueryString" ,searchQueryString);
		
	}
	
	private void transformResults(List<Map<String, List<String>>> results) {

		
		if (results != null) {
			for (Map<String, List<String>> result : results) {
				for (Map.Entry<String, List<String>> entry : result.entrySet()) {
					
					// Keys are compared exactly, and setValue replaces only the value lists, so
					// the map is not changed structurally while its entries are iterated.
					if (entry.getKey().equals("pubDate") || entry.getKey().equals("lastBuildDate")) {
						transfromDatesTORFC822(entry);
					}
					if (entry.getKey().equals("date")) {
						transformDatesToISO8601(entry);
					}
					if (entry.getKey().equals("type")) {
						transfromTypes(entry);
					}
				}
			}
		}

	}

	private void transfromTypes(Map.Entry<String, List<String>> entry) {
		
		
		String ARTICLE_NAME = "article";
		String BOOK_NAME = "book";
		String OTHER_NAME = "other";
		
		List<String> list = new ArrayList<String>(0);
		for (String value : entry.getValue()) {
			
			// Values are matched exactly, and each input value yields one label in the same
			// position; any value that does not match becomes other.
			if (value.equals("bwmeta1.level.hierarchy_Journal_Article") ||
					value.equals("bwmeta1.level.hierarchy_Mbook_Article_Article")) {
				list.add(ARTICLE_NAME);	
			} else if (value.equals("bwmeta1.level.hierarchy_Mbook_Book_Book")) {
				list.add(BOOK_NAME);
			} else {
				list.add(OTHER_NAME);
			}

		}
		
		entry.setValue(list);
				
	}
	
	
	private void transformDatesToISO8601(Map.Entry<String, List<String>> entry) {
		List<String> list = new ArrayList<String>(0);;
		
		for (String value : entry.getValue()) {
			
			    String ISO8601DateString = toISO8661(value);

				list.add(ISO8601DateString);
				
		}
		entry.setValue(list);
	}

	private void transfromDatesTORFC822(Map.Entry<String, List<String>> entry) {
		
		List<String> list = new ArrayList<String>(0);
		
		for (String value : entry.getValue()) {
			
			    // Each value must have the form yyyyMMdd, or parseDateTime throws
			    // IllegalArgumentException, which is not caught here and leaves doFilter. The
			    // parsed time is midnight in the default zone, whose offset Z prints.
			    DateTime parsedDate = formatterYYYYMMDD.parseDateTime(value);
			    String RFC822DateString  = parsedDate.toString(formatterRFC822);
			    
				list.add(RFC822DateString);
				
		}
		entry.setValue(list);
		
	}



	/**
	 * Tries yyyyMMdd, then yyyyMM, then yyyy, and prints the match as yyyy-MM-dd, yyyy-MM or yyyy.
	 * For example, an eight-digit value keeps its day and a six-digit value keeps its month. If
	 * all three parses fail, the last IllegalArgumentException propagates.
	 */
	private String toISO8661(String value) {
		DateTime dt = null;
		try {
			dt = formatterYYYYMMDD.parseDateTime(value);
			return dt.toString(formatterISO8601YYYYMMDD);
		} catch (IllegalArgumentException e) {
			try {
				dt = formatterYYYYMM.parseDateTime(value);
				return dt.toString(formatterISO8601YYYYMM);
			} catch (IllegalArgumentException e1) {
				dt = formatterYYYY.parseDateTime(value);
				return dt.toString(formatterISO8601YYYY);
			}
		}
		
	}
	
	
	
}
