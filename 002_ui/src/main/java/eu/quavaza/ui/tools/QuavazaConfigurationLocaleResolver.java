/*
 * Resolves the UI locale from the 'common/lang' configuration parameter, not from request headers
 * or cookies. Requests under /api/rest/ instead get the JVM default locale.
 */
package eu.quavaza.ui.tools;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.utils.ConfigurationLocaleResolver;

public class QuavazaConfigurationLocaleResolver extends ConfigurationLocaleResolver {

    protected Logger logger = LoggerFactory.getLogger(QuavazaConfigurationLocaleResolver.class);

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.web.servlet.LocaleResolver#resolveLocale(javax.servlet.http.
     * HttpServletRequest)
     */
    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        // A null request is accepted and resolved from configuration; QuavazaNotificationService
        // calls it that way.
        if (request == null) {
            return _resolveLocale();
        } else if (request.getServletPath().startsWith("/api/rest/")) {
            return Locale.getDefault();
        } else {
            return _resolveLocale();
        }
    }

    /**
     * Reads 'common/lang' through configurationService, inherited from
     * ConfigurationLocaleResolver. A null value or a ConfigurationServiceException falls back to
     * Locale.getDefault(), and the exception is logged only at debug level.
     */
    private Locale _resolveLocale() {
        try {
            String language = configurationService.getParameter("common/lang");
            if (language != null) {
                // The value is used as a language code alone, so the locale carries no country or
                // variant.
                return new Locale(language);
            }
        } catch (ConfigurationServiceException e) {
            logger.debug("Cannot fetch locale property", e);
        }

        return Locale.getDefault();
    }
}
