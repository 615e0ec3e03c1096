/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2;

/**
 * Holds the status type of stored objects.
 */
public class YaddaObjectMeta {

	public enum STATUS {
		ACTIVE, DELETED;

		public boolean isDeleted() {
			return this == DELETED;
		}
	}

}
