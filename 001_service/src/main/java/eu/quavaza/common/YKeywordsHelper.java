package eu.quavaza.common;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * Keywords of Y elements.
 */
public final class YKeywordsHelper {

	private YKeywordsHelper() {
	}

	/** The element's tag lists of type "keyword", in order. */
	public static List<YTagList> extractKeywords(YElement element) {
		List<YTagList> result = new ArrayList<YTagList>();
		for (YTagList tags : element.getTagLists()) {
			if ("keyword".equals(tags.getType())) {
				result.add(tags);
			}
		}
		return result;
	}
}
