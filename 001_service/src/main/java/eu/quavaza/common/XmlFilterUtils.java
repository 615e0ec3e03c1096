package eu.quavaza.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * Filters the XML fragments of rich texts: keeps the text with its MathML, or makes plain text with
 * LaTeX in place of MathML.
 */
public final class XmlFilterUtils {

	private static final Pattern MATH = Pattern.compile("<((?:mml:)?math)\\b[^>]*>.*?</\\1>", Pattern.DOTALL);

	private static final Pattern TEX = Pattern.compile(
			"<(?:mml:)?annotation\\b[^>]*encoding=\"(?:application/x-tex|TeX)\"[^>]*>(.*?)</(?:mml:)?annotation>", Pattern.DOTALL);

	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	private XmlFilterUtils() {
	}

	/**
	 * The fragment without its tags, except the MathML formulas, which stay whole: "a <b>b</b>
	 * <math>..</math>" gives "a b <math>..</math>". Entities stay escaped.
	 */
	public static String onlyTextAndMML(YRichText text) {
		String xml = text.toXmlFragment();
		StringBuilder result = new StringBuilder();
		Matcher math = MATH.matcher(xml);
		int index = 0;
		while (math.find()) {
			result.append(TAG.matcher(xml.substring(index, math.start())).replaceAll(""));
			result.append(math.group());
			index = math.end();
		}
		result.append(TAG.matcher(xml.substring(index)).replaceAll(""));
		return result.toString();
	}

	/** Each value of the tag list as {@link #onlyTextAndMML(YRichText)} gives it, in order. */
	public static List<String> onlyTextAndMML(YTagList tags) {
		List<String> result = new ArrayList<String>();
		for (YRichText value : tags.getRichValues()) {
			result.add(onlyTextAndMML(value));
		}
		return result;
	}

	/**
	 * Plain text: each MathML formula becomes its TeX annotation between dollars (or its text when
	 * it has none), other tags go, entities are unescaped.
	 */
	public static String removeMMLAndNoTags(YRichText text) {
		String xml = text.toXmlFragment();
		StringBuffer result = new StringBuffer();
		Matcher math = MATH.matcher(xml);
		while (math.find()) {
			Matcher tex = TEX.matcher(math.group());
			String replacement = tex.find() ? "$" + tex.group(1).trim() + "$" : TAG.matcher(math.group()).replaceAll("");
			math.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		math.appendTail(result);
		return unescape(TAG.matcher(result).replaceAll(""));
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
