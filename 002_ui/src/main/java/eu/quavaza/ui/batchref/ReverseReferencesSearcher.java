/*
 * Queries a search index for documents whose referencesIds field holds a given id, and turns each
 * hit into a ReverseReferencesResult carrying the document id, a title and the comma-joined author
 * names. The search facade is injected through setSearchFacade and must be set before searching.
 * The index name defaults to "index.quavaza" and can be replaced through setIndexName. Results
 * keep the order in which the search facade returns them.
 */
package eu.quavaza.ui.batchref;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.searching.FieldRequest;
import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.model.SModelUtils;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;

public class ReverseReferencesSearcher {
    protected static final Logger logger = LoggerFactory.getLogger(ReverseReferencesSearcher.class);    
    private ISearchFacade searchFacade;
    

	public void setSearchFacade(ISearchFacade searchFacade) {
		this.searchFacade = searchFacade;
	}
	
	private String indexName = "index.quavaza";

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }
    
    /**
     * Plain result holder with package-private fields, filled through its setters by
     * searchReverseReferences.
     */
    public static class ReverseReferencesResult {
    	String title;
    	String authors;
    	String id;
    	
    	public ReverseReferencesResult() {
    		
    	}
    	
    	public ReverseReferencesResult(String title, String authors, String id) {
			super();
			this.title = title;
			this.authors = authors;
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthors() {
			return authors;
		}

		public void setAuthors(String authors) {
			this.authors = authors;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
    	
    }
	
    public List<ReverseReferencesResult> searchReverseReferences(String requestedId) throws ServiceException {
    	List<ReverseReferencesResult> reverseReferences = new ArrayList<ReverseReferencesResult>();
    	// An empty id returns an empty list without querying the index. A null id does not match
    	// here and goes on to build a query.
    	if("".equals(requestedId)){
    		return reverseReferences;
    	}
    	SearchQuery query = new SearchQuery();
    	// A single field criterion that matches documents whose referencesIds contain the
    	// requested id.
    	query.addCriterion(new FieldCriterion("referencesIds", requestedId));
        log(query);


        // Only these named fields are requested back. The loop below reads defName and
        // authorCoauthorSerialized from them.
        ResultsFormat format = new ResultsFormat(new FieldRequest[] {
                new FieldRequest("referencesIds"), 
                new FieldRequest("defName"), 
                new FieldRequest("authorCoauthorSerialized")});

        SearchResults sResults = searchFacade.search(indexName, query, format,
                new AdditionalSearchParameter[] {});
        // A null response yields an empty list rather than an exception.
        if (sResults != null) {
            List<SearchResult> resultsList = sResults.getResults();
            for(SearchResult result : resultsList){
                ReverseReferencesResult reverseReferencesResult = new ReverseReferencesResult();
            	// The id comes from the hit's document id, so each hit gets an id even when it has
            	// no requested fields.
            	reverseReferencesResult.setId(result.getDocId());
            	for(ResultField field: result.getFields()){
                	if("defName".equals(field.getName())){
                		// Only the first value of defName becomes the title.
                		reverseReferencesResult.setTitle(field.getValues()[0]);
                	}
                	else if("authorCoauthorSerialized".equals(field.getName())){
                		List<String> authors =  new LinkedList<String>();
                		String[] values = field.getValues();
                		// Each value is a serialized contributor. Only those with role "author"
                		// are kept, in order. For example, author A, editor B and author C give
                		// "A, C".
                		for (String value : values){
                			SElementContributor contributor = SModelUtils.deserializeElementContributor(value);
                			if("author".equals(contributor.getRole())){
                				authors.add(contributor.getName());
                			}
                		}
                		// When no contributor is an author, join over the empty list sets authors
                		// to an empty string.
                		reverseReferencesResult.setAuthors(StringUtils.join(authors, ", "));
                	}
					
				}
    				reverseReferences.add(reverseReferencesResult);
					logger.debug("reverse reference: " + result.getDocId() + " for requested docId " + requestedId);
            }
           
        }
		return reverseReferences;
    
    }
    
    /**
     * Logs the query at info level before each search. It is protected so that a subclass can
     * change the logging.
     */
    protected void log(SearchQuery searchQuery) {
        logger.info("query: " +  searchQuery);    	
    }

}
