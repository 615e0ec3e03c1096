package eu.quavaza.ui.details.model.repo;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;

/**
 * Resolves the link URL of an identifier of an element.
 */
public interface YExportableIdUrlResolver {

	/**
	 * The URL the identifier links to; an empty string when there is none.
	 */
	String resolveUrl(YId id, YExportable element);
}
