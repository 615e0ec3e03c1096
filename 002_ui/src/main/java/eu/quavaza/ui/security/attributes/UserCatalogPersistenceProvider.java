/*
 * Stores and reads a user's persistence params in the user catalog, using the store id as the user
 * identifier. Both paths first load the user for the "QUAVAZA" context. store rewrites the user's
 * attribute map through AttributesPersistenceWrapper and saves the user. read decodes the same
 * attribute map back into lists of values keyed by name. An unknown user makes store do nothing
 * and read return null.
 */
package eu.quavaza.ui.security.attributes;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

import pl.edu.sybeto.yadda.service2.user.exception.UserNotFoundException;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.services.configuration.PersistenceProvider;

/**
 * Provides params persistence with usage of UserCatalog.
 *
 */
public class UserCatalogPersistenceProvider implements PersistenceProvider {

	protected Logger log = LoggerFactory
			.getLogger(UserCatalogPersistenceProvider.class);

	private QuavazaUserCatalog userCatalog;

	@Override
	public void store(String storeId, Map<String, List<String>> parameters)
			throws ConfigurationServiceException {
		User user = loadUser(storeId);
		if (user == null) {
			return;
		}
		Map<String, String> attr = user.getAttributes();

		// The wrapper edits attr in place, and updateUser is then called with the user this map
		// came from.
		storePersistenceParamsToAttr(attr, parameters);
		try {
			userCatalog.updateUser(user);
		} catch (UserNotFoundException e) {
			log.debug("Exception during updateUser", e);
		}

	}

	private User loadUser(String identifier) {
		// Sets the current thread's LocaleContextHolder locale to the JVM default before the
		// catalog call. This side effect stays on the thread after the method returns.
		LocaleContextHolder.setLocale(Locale.getDefault());
		UserData userData = userCatalog.loadUser(identifier, "QUAVAZA",
				UserData.UserDataParts.EFFECTIVE_ROLES);
		if (userData == null) {
			log.debug("No userData for identifier = {}", identifier);
			return null;
		}
		return userData.getUser();
	}

	private void storePersistenceParamsToAttr(Map<String, String> attr,
			Map<String, List<String>> parameters) {
		AttributesPersistenceWrapper attributesPersistenceWrapper = new AttributesPersistenceWrapper(
				attr);
		// Old keys of each param being stored are removed first. Example: a param saved as a,b,c
		// and then as d would otherwise keep its index 1 and 2 entries. Params not named in
		// parameters keep their entries.
		attributesPersistenceWrapper.removeAll(parameters.keySet());
		attributesPersistenceWrapper.addAllParams(parameters);
	}

	@Override
	public Map<String, List<String>> read(String storeId)
			throws ConfigurationServiceException {
		User user = loadUser(storeId);
		if (user == null) {
			return null;
		}
		return readPersistenceParams(user.getAttributes());
	}

	private Map<String, List<String>> readPersistenceParams(
			Map<String, String> attributes) {
		AttributesPersistenceWrapper attributesPersistenceWrapper = new AttributesPersistenceWrapper(
				attributes);
		return attributesPersistenceWrapper
				.extractPerParams();
	}

	public void setUserCatalog(QuavazaUserCatalog userCatalog) {
		this.userCatalog = userCatalog;
	}
}
