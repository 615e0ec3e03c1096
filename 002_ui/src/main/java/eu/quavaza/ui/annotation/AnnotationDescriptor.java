/*
 * Maps the annotation enums for type, content format, lifecycle state and visibility to the string
 * identifiers they stand for. The mapping uses four static lookup tables that are filled once when
 * the class loads. A caller passes an enum constant to the resolve overload for its enum and gets
 * the string back. The compiler picks the overload from the argument's enum type.
 */
package eu.quavaza.ui.annotation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationDescriptor
{
    public static enum TYPE {ARTICLE,COMMENT,CORRECTION,EXPLANATION,ADVICE,EXAMPLE,SUBJECT_ADDITION,OFFENSIEVE_FLAG};
    public static enum FORMAT {PLAIN,MSC_CODE,RICH_TEXT};
    public static enum STATE {CREATED,DELETED,PROCESSED};
    public static enum VISIBILITY {PUBLIC,SHARED,PRIVATE};
    
    /**
     * The subset of types offered as note kinds. Arrays.asList returns a fixed-size list, so
     * adding to it or removing from it throws.
     */
    public static List<TYPE> NOTE_FORM_TYPES = Arrays.asList(TYPE.COMMENT,TYPE.CORRECTION,TYPE.EXPLANATION,TYPE.ADVICE,TYPE.EXAMPLE);
    private static Map<TYPE,String> typeMap = new HashMap<TYPE, String>();
    private static Map<FORMAT,String> formatMap = new HashMap<FORMAT, String>();
    private static Map<STATE,String> stateMap = new HashMap<STATE, String>();
    private static Map<VISIBILITY,String> visibilityMap = new HashMap<VISIBILITY, String>();
  
    /**
     * Every constant of all four enums gets an entry here, so resolve returns null only when its
     * argument is null.
     */
    static
    {
	typeMap.put(TYPE.ARTICLE, "http://quavaza.eu/annotations/article");
	typeMap.put(TYPE.COMMENT, "http://quavaza.eu/annotations/comment");
	typeMap.put(TYPE.CORRECTION, "http://quavaza.eu/annotations/correction");
	typeMap.put(TYPE.EXPLANATION, "http://quavaza.eu/annotations/explanation");
	typeMap.put(TYPE.ADVICE, "http://quavaza.eu/annotations/advice");
	typeMap.put(TYPE.EXAMPLE, "http://quavaza.eu/annotations/example");
	typeMap.put(TYPE.SUBJECT_ADDITION, "http://quavaza.eu/annotations/subject_addition");
	typeMap.put(TYPE.OFFENSIEVE_FLAG, "http://quavaza.eu/annotations/offensieve_comment");
	
	
	formatMap.put(FORMAT.PLAIN, "text/plain");
	formatMap.put(FORMAT.MSC_CODE, "msc_code");
	formatMap.put(FORMAT.RICH_TEXT, "text/html");
	
	stateMap.put(STATE.CREATED, "urn:type:created");
	stateMap.put(STATE.DELETED, "urn:type:deleted");
	stateMap.put(STATE.PROCESSED, "urn:type:processed");
	
	visibilityMap.put(VISIBILITY.PUBLIC, "public");
	visibilityMap.put(VISIBILITY.SHARED, "shared");
	visibilityMap.put(VISIBILITY.PRIVATE, "private");
    }
    
    
    public static String resolve(TYPE type)
    {
	return typeMap.get(type);
    }
    
    /**
     * For example, resolve(FORMAT.RICH_TEXT) returns text/html and resolve(FORMAT.PLAIN) returns
     * text/plain.
     */
    public static String resolve(FORMAT format)
    {
	return formatMap.get(format);
    }
    
    public static String resolve(STATE state)
    {
	return stateMap.get(state);
    }
    
    public static String resolve(VISIBILITY visibility)
    {
	return visibilityMap.get(visibility);
    }
    
}
