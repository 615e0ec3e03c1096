/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service3;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Path of an archive object: the id of the object (or of its root) and the names below it.
 */
public class ArchiveObjectPath {

	private final YaddaObjectID rootId;

	private final String[] names;

	public ArchiveObjectPath(YaddaObjectID rootId) {
		this(rootId, new String[0]);
	}

	public ArchiveObjectPath(YaddaObjectID rootId, String[] names) {
		this.rootId = rootId;
		this.names = names;
	}

	/**
	 * The root id followed by each name, separated by "/".
	 */
	public String encode() {
		StringBuilder path = new StringBuilder(rootId.getId());
		for (String name : names) {
			path.append('/').append(name);
		}
		return path.toString();
	}

}
