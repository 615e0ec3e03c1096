/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.utils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.LocaleResolver;

import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;

/**
 * A locale resolver over the configuration service (subclasses resolve the locale from its
 * settings). The language is a setting, so it cannot be set through the resolver.
 */
public abstract class ConfigurationLocaleResolver implements LocaleResolver {

	protected ConfigurationService configurationService;

	@Override
	public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		throw new UnsupportedOperationException("the language is a setting of the configuration service");
	}

	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}
}
