/*
 * Serves one language, set through setLanguage, as the only value of the "common/lang" setting.
 * Any other name, or a language that was never set, yields an empty list.
 */
package eu.quavaza.ui.security.attributes.locale;

import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.yadda.services.configuration.ConfigProvider;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;

/**
 * Provides the configured language as value of "common/lang".
 * 
 */
public class SimpleLanguageConfigProvider implements ConfigProvider {

	private String language;

	@Override
	public List<String> getValue(String name)
			throws ConfigurationServiceException {

		// Both conditions must hold, so a null language gives an empty list rather than a list
		// holding null.
		if ("common/lang".equals(name) && language != null) {
			return Arrays.asList(language);
		} else {
			return Collections.emptyList();
		}

	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean haveLanguage() {
		return language != null;
	}

	/**
	 * Same test as haveLanguage, negated.
	 */
	public boolean doesNotHaveLanguage() {
		return !haveLanguage();
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(SimpleLanguageConfigProvider.class)
				.add("language", language).toString();
	}
}
