/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.services.configuration;

/**
 * A setting could not be read.
 */
public class ConfigurationServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationServiceException(String message) {
		super(message);
	}

	public ConfigurationServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
