/*
 * Answers configuration lookups from the cookies of the request bound to the current thread. It
 * looks for the cookie whose name UserSettingsToCookieWriter.cookieName builds for the setting.
 * The result holds at most one value: the cookie's value when it is not blank, otherwise an empty
 * list. No cookies or no match also give an empty list.
 */
package eu.quavaza.ui.security.attributes.cookie;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import pl.edu.sybeto.yadda.services.configuration.ConfigProvider;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;

/**
 * Reads data stored using UserSettingsToCookieWriter.
 *
 */
public class CookieConfigProvider implements ConfigProvider {

	private UserSettingsToCookieWriter cookieWriter;

	@Override
	public List<String> getValue(String name)
			throws ConfigurationServiceException {
		HttpServletRequest request = prepareRequest();
		Cookie[] cookies = request.getCookies();

		if (cookies == null || cookies.length == 0) {
			return Collections.emptyList();
		}
		// Example: "common/lang" becomes "_U_S_C_common_-_lang", the same name the writer gives
		// the cookie.
		String fullName = cookieWriter.cookieName(name);
		for (Cookie current : cookies) {
			// Only the first cookie with this name counts, even if its value is blank.
			if (fullName.equals(current.getName())) {
				if (StringUtils.isNotBlank(current.getValue())) {
					return Arrays.asList(current.getValue());
				} else {
					return Collections.emptyList();
				}
			}
		}

		return Collections.emptyList();
	}

	private HttpServletRequest prepareRequest() {
		// Spring returns null here when no request is bound to the thread, and then this call
		// fails.
		return ((ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes()).getRequest();
	}

	@Required
	public void setCookieWriter(UserSettingsToCookieWriter cookieWriter) {
		this.cookieWriter = cookieWriter;
	}
}
