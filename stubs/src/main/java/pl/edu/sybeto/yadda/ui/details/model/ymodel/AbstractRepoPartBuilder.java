/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.model.ymodel;

import java.util.Map;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.catalog.CatalogInformationEnhancedObject;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;

/**
 * Builds one part of the details view model from an element read from the repository.
 */
public abstract class AbstractRepoPartBuilder {

	protected IDetailsFilter detailsFilter;

	protected ConfigurationService configurationService;

	/**
	 * The part for the element and its catalog tags; additionalParameters may be null.
	 */
	public Object buildViewPart(CatalogInformationEnhancedObject<YExportable> element,
			Map<String, Object> additionalParameters) {
		return buildElementViewPart(element.getObject(), element.getTags(), additionalParameters, null);
	}

	protected abstract Object buildElementViewPart(YExportable element, String[] elementTags,
			Map<String, Object> additionalParameters, IFilteringContext filteringContext);

	public void setDetailsFilter(IDetailsFilter detailsFilter) {
		this.detailsFilter = detailsFilter;
	}

	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}
}
