/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.services.configuration;

import java.util.List;
import java.util.Map;

/**
 * Keeps settings (name to values) in a store named by storeId, e.g. a user's account.
 */
public interface PersistenceProvider {

	void store(String storeId, Map<String, List<String>> parameters) throws ConfigurationServiceException;

	Map<String, List<String>> read(String storeId) throws ConfigurationServiceException;
}
