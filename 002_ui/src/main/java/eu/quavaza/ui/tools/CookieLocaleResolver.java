package eu.quavaza.ui.tools;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.web.servlet.i18n.AbstractLocaleResolver;

/**
 * The locale is read only from the "common/lang" setting's cookie ("_U_S_C_common_-_lang", as
 * UserSettingsToCookieWriter names it). Nothing can be stored, because setLocale
 * always throws.
 */
public class CookieLocaleResolver extends AbstractLocaleResolver {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.web.servlet.LocaleResolver#resolveLocale(javax.servlet.http.HttpServletRequest
     * )
     */
    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        Cookie cookies[] = request.getCookies();
        // Returns null rather than a default when there are no cookies or none matches, so callers
        // must handle a null locale.
        if (cookies == null || cookies.length == 0) {
            return null;
        }

        for (Cookie current : cookies) {
            // The first matching cookie with a value wins, and its value is passed to Locale as a
            // language code without checks.
            if ("_U_S_C_common_-_lang".equals(current.getName()) && current.getValue() != null) {
                String language = current.getValue();
                return new Locale(language);
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.web.servlet.LocaleResolver#setLocale(javax.servlet.http.HttpServletRequest
     * , javax.servlet.http.HttpServletResponse, java.util.Locale)
     */
    @Override
    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
        throw new NotImplementedException();
    }
}
