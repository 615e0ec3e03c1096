/*
 * Exposes two annotations, a source and a flag, plus a string-keyed map of extra data. It is
 * Serializable.
 */
package eu.quavaza.ui.annotation;

import eu.quavaza.service.annotation.IAnnotation;

import java.io.Serializable;
import java.util.Map;

public interface FlaggedAnnotation extends Serializable{

	public IAnnotation getSource();
	public IAnnotation getFlag();
	public Map<String,Object> getExtraData();
}
