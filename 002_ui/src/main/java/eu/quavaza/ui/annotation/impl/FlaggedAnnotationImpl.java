/*
 * Holds one source annotation and one flag annotation, set through plain setters, along with a
 * mutable map of extra data keyed by strings such as EXTRA_DATA_FLAG_OWNER.
 */
package eu.quavaza.ui.annotation.impl;

import eu.quavaza.service.annotation.IAnnotation;
import eu.quavaza.ui.annotation.FlaggedAnnotation;

import java.util.HashMap;
import java.util.Map;

public class FlaggedAnnotationImpl implements FlaggedAnnotation{

	private static final long serialVersionUID = 1L;
	
	public static final String EXTRA_DATA_FLAG_OWNER = "FLAG_OWNER";
	
	IAnnotation source;
	
	IAnnotation flag;
	
	Map<String,Object> extraData = new HashMap<>();
	
	@Override
	public IAnnotation getSource() {
		return source;
	}


	public void setSource(IAnnotation source) {
		this.source = source;
	}


	@Override
	public IAnnotation getFlag() {
		return flag;
	}


	public void setFlag(IAnnotation flag) {
		this.flag = flag;
	}
	
	@Override
	public Map<String, Object> getExtraData() {
		// Returns the live map, not a copy, so entries that callers put here stay on this object.
		return extraData;
	}

}
