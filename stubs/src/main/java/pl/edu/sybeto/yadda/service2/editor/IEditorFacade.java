/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.service2.editor;

import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Write access to the catalog.
 */
public interface IEditorFacade<T> {

	/**
	 * Saves the object over the one with the same id: its parts replace parts of the same type, the
	 * other stored parts stay unless named in partsToDrop (null drops none). The flag is passed
	 * through by the project's calls; the stand-in does not use it.
	 */
	void save(CatalogObject<T> object, String[] partsToDrop, boolean flag) throws EditorException;

	void save(CatalogObject<T> object, String[] partsToDrop) throws EditorException;

	/**
	 * Removes the object; an id the catalog does not hold is ignored.
	 */
	void delete(YaddaObjectID id) throws EditorException;

}
