package eu.quavaza.ui.security.spring.transformers;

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
        Map<String, String> attr = userData.getAttributes();
        // The email attribute goes both to the builder constructor and to email().
        return new WebUser.Builder(userData.getUserId(), attr.get("email"))
                .firstName(attr.get("firstName"))
                .lastName(attr.get("lastName"))
                .email(attr.get("email"))
                .biography(attr.get("biography"))
                .institution(attr.get("institution"))
                .level(attr.get("level"))
                .location(attr.get("location"))
                .subjects(attr.get("subjects"))
                .haveLoginPasswordCredential(userData.haveLoginPasswordCredential())
                .lastLoginTime(extractLastLoginDate(attr.get("loginTime")))
                .linkedAccounts(userData.getLinkedAccounts())
                .build();
    }

    /**
     * A missing loginTime attribute falls back to the current time, so convertToTime never
     * receives null from here.
     */
    private Date extractLastLoginDate(String lastLoginTime) {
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
