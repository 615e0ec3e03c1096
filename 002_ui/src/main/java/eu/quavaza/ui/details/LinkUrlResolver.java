/*
 * Turns an identifier into a link URL according to its scheme, using two maps that the setters
 * must fill before any call. If the scheme is in the first map, it names an attribute whose first
 * non-null value among the element's "same-as" relations is returned. If the scheme is only in the
 * second map, its entry is a format pattern filled with the id value. Every other case yields an
 * empty string.
 */
package eu.quavaza.ui.details;

import eu.quavaza.ui.details.model.repo.YExportableIdUrlResolver;

import java.util.Map;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

public class LinkUrlResolver implements YExportableIdUrlResolver {

    Map<String, String> idNmlLinkAttributesMap;
    Map<String, String> idStaticUrlMap;

    @Override
    public String resolveUrl(YId id, YExportable element) {
        String idClass = id.getScheme();
        YElement el = (YElement) element;
        // A scheme found in both maps takes only this branch. If no relation carries the
        // attribute, the result is "" and the static pattern is not tried.
        if (idNmlLinkAttributesMap.containsKey(idClass)) {
            for (YRelation ref : el.getRelations("same-as")) {
                String url = ref.getOneAttributeSimpleValue(idNmlLinkAttributesMap.get(idClass));
                if (url != null) {
                    return url;
                }
            }
        } else if (idStaticUrlMap.containsKey(idClass)) {
            // The pattern gets the id value as its single argument, so a "%s" in the pattern is
            // replaced by a value such as "123".
            return String.format(idStaticUrlMap.get(idClass), id.getValue());
        }
        return "";
    }
    
    public void setIdNmlLinkAttributesMap(Map<String, String> idNmlLinkAttributesMap) {
		this.idNmlLinkAttributesMap = idNmlLinkAttributesMap;
	}
    
    public void setIdStaticUrlMap(Map<String, String> idStaticUrlMap) {
		this.idStaticUrlMap = idStaticUrlMap;
	}
    
}
