/*
 * Stateless static helpers for text and values: URL encoding with dot escaping and its matching
 * decoder, stripping of math markup through shared tag filters, mapping level ids to short names,
 * abbreviation, converting highlight markers to HTML spans, percentage rounding and date
 * formatting. The only state is constants and filter instances built once at class load, so the
 * methods can be called in any order. A value escaped by encodeUrl has to go through decodeUrl to
 * get its dots back.
 */
package eu.quavaza.ui.functions;

import eu.quavaza.ui.common.TagFilter;
import eu.quavaza.ui.common.TextTrimmer;
import eu.quavaza.ui.security.UserListsController;
import eu.quavaza.ui.tools.HighlightedString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringDecoder;
import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Functions {

    private static Logger logger = LoggerFactory.getLogger(Functions.class);
    private static TagFilter mmlFilter = new TagFilter("mml:math");
    private static TagFilter mml2Filter = new TagFilter("math");
    private static TagFilter texFilter = new TagFilter("tex-math");
    /**
     * encodeUrl puts this marker in place of each dot after URL encoding, and decodeUrl turns it
     * back into a dot before decoding.
     */
    private static final String ESCAPED_REPLACEMENT = "__2__";
    private static final String ESCAPED_STRING = ".";
    /**
     * Read-only lookup from level id to display name; resolveLevelShortName returns any id not in
     * it unchanged.
     */
    private static final Map<String, String> LEVELS2SHORTNAMES;
    private static final String NULL = "null";

    static {
	Map<String, String> map = new HashMap<String, String>();
	map.put("bwmeta1.level.hierarchy_Journal_Article", "Article");
	map.put("bwmeta1.level.hierarchy_Mbook_Book_Book", "Book");
	map.put("bwmeta1.level.hierarchy_Mbook_Article_Article", "Article from Book");
	LEVELS2SHORTNAMES = Collections.unmodifiableMap(map);
    }

    private Functions() {
    }

    public static String replaceAll(String inputString, String regex, String replacement) {
	logger.debug("input = {}, regex = {}, replacement = {}", new String[] { inputString, regex, replacement });
	// The regex follows java.util.regex rules, and the replacement may refer to groups as $n; a
	// null input string throws NullPointerException.
	return inputString.replaceAll(regex, replacement);
    }

    public static String resolveLevelShortName(String level) {
	if (LEVELS2SHORTNAMES.containsKey(level)) {
	    return LEVELS2SHORTNAMES.get(level);
	}
	return level;
    }

    public static String filterMML(String input) {
	// The filter for the prefixed tag name runs first, and its output goes to the filter for the
	// unprefixed name.
	return mml2Filter.filter(mmlFilter.filter(input));
    }

    public static String filterTex(String input) {
	return texFilter.filter(input);
    }

    /**
     * This function is used to encode arguments of links. Dots are replaced
     * with an escape sequence after URL encoding.
     */
    public static String encodeUrl(String url) {
	// URLCodec writes spaces as '+' and leaves '.' as is, so dots are swapped afterwards: "a.b c"
	// becomes "a.b+c", then "a__2__b+c". On an encoder failure the raw input comes back.
	StringEncoder encoder = new URLCodec("UTF-8");
	try {
	    return StringUtils.replace(encoder.encode(url), ESCAPED_STRING, ESCAPED_REPLACEMENT);
	} catch (EncoderException e) {
	    return url;
	}
    }

    public static String encodeUrl2(String url) {
	try {
	    // Plain form encoding without dot escaping. UTF-8 is a charset every JVM must support, so
	    // the fallback branch does not run in practice.
	    return URLEncoder.encode(url, "UTF-8");
	} catch (UnsupportedEncodingException ex) {
	    return url;
	}
    }

    /**
     * This function is used to decode link arguments encoded with
     * {@link #encodeUrl(String)}. Returns an empty string if decoding fails.
     */
    public static String decodeUrl(String param) {
	StringDecoder decoder = new URLCodec("UTF-8");
	try {
	    // Markers become dots before decoding: "a__2__b+c" becomes "a.b+c", then "a.b c".
	    return decoder.decode(StringUtils.replace(param, ESCAPED_REPLACEMENT, ESCAPED_STRING));
	} catch (DecoderException e) {
	    return "";
	}
    }

    public static float inPercentage(float input) {
	float result = input;
	// The input is clamped to the range 0 to 1, then scaled to a whole percent: 0.456 gives 46,
	// 1.7 gives 100, -0.2 gives 0. NaN fails both tests, and Math.round(NaN) is 0, so it gives 0.
	if (result >= 1) {
	    result = 1;
	} else if (result <= 0) {
	    result = 0;
	}

	result = (float) Math.round(result * 100.0);
	return result;
    }
    
    public static String getHighlightedString(String input, int lenght) {
	// The text is shortened to lenght before highlighting, then each marker pair is turned into a
	// span with class "highlight".
	String res = new HighlightedString(input).getShorted(lenght).getHiglighted();
	res = StringUtils.replace(res, "<HIGHLIGHT>", "<span class=\"highlight\">");
	res = StringUtils.replace(res, "</HIGHLIGHT>", "</span>");
	return res;
    }

    public static String abbreviate(String str, int cutOff) {
	if (StringUtils.isEmpty(str)) {
	    return str;
	}

	// The cut falls at the first whitespace at or after cutOff, searching at most 15 characters
	// further; otherwise the cut is hard at cutOff. With cutOff 10, a space at index 12 gives the
	// first 12 characters plus "...". With no whitespace in indexes 10 to 25, the first 10
	// characters plus "..." are returned. A string that ends before either case is returned whole,
	// with no ellipsis.
	for (int i = 0; i < str.length(); i++) {
	    char ch = str.charAt(i);
	    if (i >= cutOff && Character.isWhitespace(ch)) {
		return StringUtils.substring(str, 0, i) + "...";
	    }

	    if (i >= cutOff + 15) {
		return StringUtils.substring(str, 0, cutOff) + "...";
	    }
	}
	return str;
    }

    public static String abbreviateAbstract(String str, int cutOff) {
	return TextTrimmer.trimmText(str, cutOff);
    }

    /**
     * This function transforms given string into form that may be considered as
     * messsage code prefix. It does several things: - replaces all spaces
     * with dot (.), - replaces ALL uppercase characters with their lower case
     * equivalents - removes all remaining whitespace characters
     */
    public static String toMessageCode(String str) {
	// Spaces become dots before whitespace is deleted, so only other whitespace, such as tabs, is
	// dropped: "Journal Article\t" gives "journal.article". The StringUtils calls pass null
	// through as null.
	String s = StringUtils.replace(str, " ", ".");
	s = StringUtils.lowerCase(s);
	s = StringUtils.deleteWhitespace(s);

	return s;
    }

    public static String formatDate(Date date, String lang) {
	// The Date is read in the default time zone. lang is used only as a language code, and the
	// long style prints both date and time.
	DateTime d = new DateTime(date);
	Locale locale = new Locale(lang);
	DateTimeFormatter formatter = DateTimeFormat.longDateTime().withLocale(locale);
	return formatter.print(d);
    }

    public static String extractListId(String listUri) {
	return UserListsController.getListId(listUri);
    }

    public static boolean isStored(String value) {
	// Returns false for null, empty or blank text, the literal "null" and "[unknown]".
	return (StringUtils.isNotBlank(value) && !NULL.equals(value) && !"[unknown]".equals(value));
    }
}
