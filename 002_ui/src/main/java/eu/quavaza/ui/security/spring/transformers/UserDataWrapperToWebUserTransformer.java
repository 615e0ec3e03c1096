/*
 * Builds a WebUser from a UserDataWrapper by copying the profile attributes, the login-password
 * flag and the linked accounts, and by turning the stored login-time string into a Date. The email
 * attribute is passed both to the Builder constructor and to its email setter. The
 * TimeStringConverter must be injected before transform runs, because every call uses it.
 */
package eu.quavaza.ui.security.spring.transformers;

import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.WebUser;
import eu.quavaza.ui.security.spring.helper.TimeStringConverter;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Transform UserData to WebUser
 */
public class UserDataWrapperToWebUserTransformer implements Transformer<UserDataWrapper, WebUser> {

    private TimeStringConverter timeStringConverter;

    @Override
    public WebUser transform(UserDataWrapper userData) {
        // A missing attribute comes back from the map as null and goes to the builder as null;
        // only the login time gets a fallback.
        Map<String, String> attr = userData.getAttributes();
        return new WebUser.Builder(userData.getUserId(), attr.get(UserAttributes.ATTRIBUTE_EMAIL))
                .firstName(attr.get(UserAttributes.ATTRIBUTE_FIRST_NAME))
                .lastName(attr.get(UserAttributes.ATTRIBUTE_LAST_NAME))
                .email(attr.get(UserAttributes.ATTRIBUTE_EMAIL))
                .biography(attr.get(UserAttributes.ATTRIBUTE_BIOGRAPHY))
                .institution(attr.get(UserAttributes.ATTRIBUTE_INSTITUTION))
                .level(attr.get(UserAttributes.ATTRIBUTE_LEVEL))
                .location(attr.get(UserAttributes.ATTRIBUTE_LOCATION))
                .subjects(attr.get(UserAttributes.ATTRIBUTE_SUBJECTS))
                .haveLoginPasswordCredential(userData.haveLoginPasswordCredential())
                .lastLoginTime(extractLastLoginDate(attr.get(UserAttributes.ATTRIBUTE_LOGIN_TIME)))
                .linkedAccounts(userData.getLinkedAccounts())
                .build();
    }

    private Date extractLastLoginDate(String lastLoginTime) {
        // A missing login time is replaced by the current time as a string, then parsed on the
        // same path as a stored value.
        if (lastLoginTime == null) {
            lastLoginTime = timeStringConverter.getCurrentTimeAsString();
        }
        return timeStringConverter.convertToTime(lastLoginTime).toDate();
    }

    @Required
    public void setTimeStringConverter(TimeStringConverter timeStringConverter) {
        this.timeStringConverter = timeStringConverter;
    }
}
