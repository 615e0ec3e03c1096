/*
 * On login or logout, copies the user's persistence settings from the user catalog into cookies.
 * process loads the user by authentication name in the QUAVAZA domain, pulls the persistence
 * parameters from the user's attributes and writes one cookie per parameter through the cookie
 * writer; both collaborators are set by setters before use.
 */
package eu.quavaza.ui.security.spring.authentication.handlers.general;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.attributes.AttributesPersistenceWrapper;
import eu.quavaza.ui.security.attributes.cookie.UserSettingsToCookieWriter;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class UserSettingsToCookiesWriterHandler implements QuavazaHandler {
	private QuavazaUserCatalog quavazaUserCatalog;
	private UserSettingsToCookieWriter userSettingsToCookieWriter;

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
	    // put information about persistence setings into 'persistence cookies'
		UserDataWrapper userWrapper = new UserDataWrapper(
				quavazaUserCatalog.loadUser(authentication.getName(), Domain.QUAVAZA.DOMAIN, UserData.UserDataParts.EFFECTIVE_ROLES));

		// A user with no account in the catalog gets no cookies written.
		if (userWrapper.accountExists()) {
			AttributesPersistenceWrapper attributesPersistenceWrapper = new AttributesPersistenceWrapper(userWrapper.getAttributes());
            Map<String, List<String>> persistenceParams = attributesPersistenceWrapper.extractPerParams();
            for(Map.Entry<String, List<String>> entry:persistenceParams.entrySet()) {
                final String name = entry.getKey();
                // Only the first value of each parameter is written, so each list must hold at
                // least one value, since get(0) on an empty list throws; for example the entry
                // lang -> [en, pl] calls write with name lang and value en.
                final String value = entry.getValue().get(0);
                userSettingsToCookieWriter.write(response,name,value);
            }
		}
	}

	public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
		this.quavazaUserCatalog = quavazaUserCatalog;
	}

	public void setUserSettingsToCookieWriter(UserSettingsToCookieWriter userSettingsToCookieWriter) {
		this.userSettingsToCookieWriter = userSettingsToCookieWriter;
	}
}
