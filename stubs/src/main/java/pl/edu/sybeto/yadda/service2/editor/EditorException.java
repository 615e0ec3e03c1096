/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.editor;

import pl.edu.sybeto.yadda.service2.catalog.CatalogException;

/**
 * Failure of the catalog editor.
 */
public class EditorException extends CatalogException {

	private static final long serialVersionUID = 1L;

	public EditorException(String message) {
		super(message);
	}

}
