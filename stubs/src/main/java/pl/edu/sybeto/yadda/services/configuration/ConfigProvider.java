/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.services.configuration;

import java.util.List;

/**
 * A source of settings: the values of a setting, empty when it has none.
 */
public interface ConfigProvider {

	List<String> getValue(String name) throws ConfigurationServiceException;
}
