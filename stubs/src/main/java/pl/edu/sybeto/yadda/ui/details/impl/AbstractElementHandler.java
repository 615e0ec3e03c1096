/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.catalog.CatalogInformationEnhancedObject;
import pl.edu.sybeto.yadda.ui.details.IElementHandler;
import pl.edu.sybeto.yadda.ui.details.exception.AccessViolationException;
import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

/**
 * Reads the element (subclasses say how) and builds the model: one entry per part builder, under
 * the builder's key. An element that cannot be read (null) is not found.
 */
public abstract class AbstractElementHandler implements IElementHandler {

	protected String id;

	protected Map<String, Object> additionalParameters = new HashMap<String, Object>();

	private Map<String, AbstractRepoPartBuilder> partBuilders = new LinkedHashMap<String, AbstractRepoPartBuilder>();

	private Map<String, Object> model;

	/** The element as a CatalogInformationEnhancedObject of a YExportable, or null. */
	protected abstract Object readElement() throws AccessViolationException;

	@Override
	@SuppressWarnings("unchecked")
	public void buildView() throws AccessViolationException, NotFoundException {
		model = null;
		Object element = readElement();
		if (element == null) {
			throw new NotFoundException(id);
		}
		Map<String, Object> built = new HashMap<String, Object>();
		for (Map.Entry<String, AbstractRepoPartBuilder> entry : partBuilders.entrySet()) {
			built.put(entry.getKey(), entry.getValue().buildViewPart(
					(CatalogInformationEnhancedObject<YExportable>) element, additionalParameters));
		}
		model = built;
	}

	@Override
	public Map<String, Object> getModel() {
		return model;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setAdditionalParameters(Map<String, Object> additionalParameters) {
		this.additionalParameters = additionalParameters;
	}

	public void setPartBuilders(Map<String, AbstractRepoPartBuilder> partBuilders) {
		this.partBuilders = partBuilders;
	}
}
