package eu.quavaza.ui.details;

import eu.quavaza.ui.dao.QuavazaRepository;
import eu.quavaza.ui.details.helpers.ArticleFinder;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.catalog.CatalogInformationEnhancedObject;
import pl.edu.sybeto.yadda.ui.details.exception.AccessViolationException;
import pl.edu.sybeto.yadda.ui.details.impl.AbstractElementHandler;
import pl.edu.sybeto.yadda.ui.exceptions.SystemException;

/**
 * Handler for {@link YElement} read directly from a configured
 * {@link QuavazaRepository}.
 */
public class QuavazaStoreBasedElementHandler extends AbstractElementHandler {

	/**
	 * Repository to read the element from.
	 */
	protected QuavazaRepository repository;

	/**
	 * Finds article element or element itself from the list.
	 */
	protected ArticleFinder articleFinder;

	@Override
	protected Object readElement() throws AccessViolationException {
		
		// Ids without the "urn:quavaza:doc:" prefix get it added, so "123" becomes
		// "urn:quavaza:doc:123". Already prefixed ids are used unchanged.
		String fullId = id;
		if (id.startsWith("urn:quavaza:doc:")){
			fullId = id; // quavaza item
		} else {
			fullId = "urn:quavaza:doc:" + id;
		}
		
		
		// A null or empty read yields null. Any exception, including one from the article finder,
		// is wrapped in a SystemException that reports the id as passed in.
		try {
			List<YExportable> exportables = repository.read(fullId);
			if (exportables == null || exportables.isEmpty()) {
				return null;
			}

			// When no article is found, the first exportable read is used.
			YExportable element = findArticle(exportables);
			if (element == null)
				element = exportables.iterator().next();

			// The element is wrapped with an empty tag array.
			return new CatalogInformationEnhancedObject(element, new String[] {});
		} catch (Exception e) {
			throw new SystemException("details", "Exception fetching element " + id, e);
		}
	}

	/**
	 * Extracts the article element from the list of given
	 * {@link YExportable exportables} using the {@link ArticleFinder}.
	 * 
	 * @param transformed
	 *          list of objects transformed from YExportable
	 * @return article element found by the finder
	 */
	protected YElement findArticle(List<YExportable> transformed) {
		return articleFinder.findArticle(transformed);
	}

	// setters --------------------------------------------

	@Required
	public void setRepository(QuavazaRepository repository) {
		this.repository = repository;
	}

	@Required
	public void setArticleFinder(ArticleFinder articleFinder) {
		this.articleFinder = articleFinder;
	}
}
