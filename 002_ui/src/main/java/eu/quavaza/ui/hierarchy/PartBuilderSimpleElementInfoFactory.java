/*
 * Builds the base ElementInfo through the parent factory, then runs every configured part builder
 * on the record and stores each result in the info's extra data under a prefixed key. The element
 * name is then replaced by a value taken from the common part. setPartBuilders must be called
 * before build.
 */
package eu.quavaza.ui.hierarchy;

import java.util.Map;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.catalog.CatalogInformationEnhancedObject;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

/**
 * Elem Info factory that takes extra data via PartBuilders.
 */
public class PartBuilderSimpleElementInfoFactory extends SimpleElementInfoFactory {

    /**
     * The key of each entry becomes the suffix of an extra-data key, so an entry keyed "COMMON" is
     * stored under COMMON_REPO_PART_KEY ("REPO_PART_DATA_" + "COMMON").
     */
    Map<String, AbstractRepoPartBuilder> partBuilders;

    public static String REPO_PART_KEY_PREFIX = "REPO_PART_DATA_";
    public static String COMMON_REPO_PART_KEY = "REPO_PART_DATA_COMMON";

    @Override
    public ElementInfo build(YExportable exportable, String hierarchy) {
	ElementInfo elementInfo = super.build(exportable, hierarchy);

	// The record is wrapped with an empty string array before being handed to each builder.
	CatalogInformationEnhancedObject<YExportable> enhancedObject = new CatalogInformationEnhancedObject<YExportable>(exportable, new String[0]);

	for (Map.Entry<String, AbstractRepoPartBuilder> entry : partBuilders.entrySet()) {
	    elementInfo.getExtraData().put(REPO_PART_KEY_PREFIX + entry.getKey(), entry.getValue().buildViewPart(enhancedObject, null));
	}
	
	// The part stored under the common key is read as a Map. The new name is its
	// "elementNameWithLatexInsteadOfMML" entry, or null when that entry is absent.
	String betterName = (String) ((Map) elementInfo.getExtraData().get(COMMON_REPO_PART_KEY)).get("elementNameWithLatexInsteadOfMML");
	elementInfo.setName(betterName);
	
	return elementInfo;
    }

    public void setPartBuilders(Map<String, AbstractRepoPartBuilder> partBuilders) {
	this.partBuilders = partBuilders;
    }

}
