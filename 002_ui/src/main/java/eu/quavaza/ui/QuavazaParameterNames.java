/*
 * Names slash-separated parameter paths, one for each user profile field and each ending in
 * maxLength; the class holds only these path strings and none of the limits themselves.
 */
package eu.quavaza.ui;

public class QuavazaParameterNames  {
	
    public static final String FIRSTNAME_MAX_LENGTH = "security/user/firstname/maxLength";
    public static final String SURNAME_MAX_LENGTH = "security/user/surname/maxLength";
    public static final String INSTITUTION_MAX_LENGTH = "security/user/institution/maxLength";
    public static final String LEVEL_MAX_LENGTH = "security/user/level/maxLength";
    public static final String LOCATION_MAX_LENGTH = "security/user/location/maxLength";
    public static final String SUBJECTS_MAX_LENGTH = "security/user/subjects/maxLength";
    public static final String BIOGRAPHY_MAX_LENGTH = "security/user/biography/maxLength";
	
}
