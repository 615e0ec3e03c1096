package eu.quavaza.common;

import pl.edu.sybeto.model.bwmeta.y.YCategory;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YName;

/**
 * Names of Y model objects as plain text.
 */
public final class YUtils {

	private YUtils() {
	}

	/** The contributor's canonical name, else its first name; null when it has no name. */
	public static String defaultName(YContributor contributor) {
		YName name = contributor.getOneName("canonical");
		return plain(name != null ? name : contributor.getOneName());
	}

	/** The category's first name; null when it has none. */
	public static String defaultName(YCategory category) {
		return plain(category.getOneName());
	}

	private static String plain(YName name) {
		return name == null ? null : XmlFilterUtils.removeMMLAndNoTags(name.getRichText());
	}
}
