/*
 * Builds a map whose "ids" key holds the display list of the element's identifiers.
 * prepareIdentifiers keeps only ids whose scheme passes the exclusion and allow lists. Each kept
 * id becomes a ViewIdentifier with a scheme name from nameResolver, the raw value, and a link from
 * linkResolver. Both resolvers are injected through setters and are called for every kept id.
 */
package eu.quavaza.ui.details;

import eu.quavaza.ui.details.model.repo.YExportableIdUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.repo.IdUrlResolver;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.CommonRepoPartBuilder.ViewIdentifier;

public class YIdentifiersRepoPartBuilder extends AbstractRepoPartBuilder {

    private Logger log = LoggerFactory.getLogger(YIdentifiersRepoPartBuilder.class);


    IdUrlResolver nameResolver;
    
    YExportableIdUrlResolver linkResolver;

    /**
     * Both lists start empty, so until identifiersAllowed is set, every identifier is skipped.
     */
    List<String> identifiersAllowed = new ArrayList<String>();

    List<String> identifiersExcluded = new ArrayList<String>();

    

    protected Object buildElementViewPart(YExportable exp, String[] elementTags,
	    Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
        YElement element = (YElement) exp;

    	Map<String, Object> partModel = new HashMap<String, Object>();
    	partModel.put("ids", prepareIdentifiers(element, filteringContext));
    	
    	return partModel;
    	
    }
    
    /**
     * Exclusion is checked first, so an excluded scheme is dropped even when identifiersAllowed
     * contains "*". Otherwise a scheme passes if it is listed explicitly or if "*" is present. The
     * result keeps the element's id order.
     */
    protected List<ViewIdentifier> prepareIdentifiers(YElement element, IFilteringContext filteringContext) {
        List<ViewIdentifier> res = new ArrayList<ViewIdentifier>();
        
        for (YId id:element.getIds()) {
            String idClassExtId = id.getScheme(); 
            if ((identifiersExcluded.contains(idClassExtId)) || 
                    (!(identifiersAllowed.contains(idClassExtId) 
                || identifiersAllowed.contains("*")))) {
                        continue;
            }
            ViewIdentifier viewIdentifier = createViewIdentifier(id, element);
            res.add(viewIdentifier);
        }
        return res;
    }

    protected ViewIdentifier createViewIdentifier(YId id, YElement element) {
		// The value is passed through as stored; the scheme is sent to nameResolver and the whole
		// id with its element goes to linkResolver.
		return new ViewIdentifier(
	                        resolveIdentifierName(id.getScheme()),
	                        id.getValue(),
	                        resolveLink(id, element));
	}

	protected String resolveLink(YId id, YElement element) {
		return linkResolver.resolveUrl(id, element);
	}

	/**
	 * Uses the name resolver's resolveUrl on the scheme to get its display name.
	 */
	protected String resolveIdentifierName(String classId) {
    	return nameResolver.resolveUrl(classId); 
    }
    public void setNameResolver(IdUrlResolver nameResolver) {
		this.nameResolver = nameResolver;
	}
    
    public void setIdentifiersAllowed(List<String> identifiersAllowed) {
        this.identifiersAllowed = identifiersAllowed;
	}
    
    public void setIdentifiersExcluded(List<String> identifiersExcluded) {
        this.identifiersExcluded = identifiersExcluded;
    }

	public void setLinkResolver(YExportableIdUrlResolver linkUrlResolver) {
		this.linkResolver = linkUrlResolver;
	}
    
}
