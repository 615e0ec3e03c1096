package eu.quavaza.ui.details;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

/**
 * Builds the part holding the QuavaZa identifier of an element.
 */
public class QuavazaIdRepoPartBuilder extends AbstractRepoPartBuilder {
	

	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(QuavazaIdRepoPartBuilder.class);

	/**
	 * The element id is passed through the details filter as plain text and exposed under
	 * "quavazaId".
	 */
	@Override
	protected Object buildElementViewPart(YExportable exp, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exp;
		Map<String, Object> partModel = new HashMap<String, Object>();
		
		
	
		String elementId =  detailsFilter.filter(element.getId(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext);
		partModel.put("quavazaId", elementId);
		
		return partModel;
	}
}
