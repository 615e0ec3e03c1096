/*
 * Serves browse pages: letter-filtered, paginated lists of journals, books, mbooks and the
 * articles of an MSC subject, plus detail pages for single journals, books and mbooks. List
 * handlers choose a view and hierarchy level and leave the rest to populateModelWithPaginatedData,
 * which reads the page size from ConfigurationService, asks BrowseService for one item more than a
 * page and writes paging figures into the model. Detail handlers prepend a URN prefix to the path
 * id and throw NotFoundException with the raw id when no document is found. Subject pages first
 * build an MSC menu from MscHierarchy through setMscModel.
 */
package eu.quavaza.ui.browse;

import eu.quavaza.service.browse.Attribute;
import eu.quavaza.service.browse.BrowseService;
import eu.quavaza.service.browse.HierarchyLevel;
import eu.quavaza.service.client.msc.MscCategory;
import eu.quavaza.service.client.msc.MscHierarchy;
import eu.quavaza.ui.details.AbstractQuavazaHierarchyRepoPartBuilder.SubjectView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResult;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationService;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.details.exception.NotFoundException;

@Controller
public class JournalAndSubjectBrowserController {
    private Logger logger = LoggerFactory.getLogger(JournalAndSubjectBrowserController.class);
    @Autowired
    private BrowseService browseService;
    @Autowired
    MscHierarchy mscRepository;
    @Autowired
    ConfigurationService configurationService;

    /**
     * Upper bound on subjects loadSubject adds for one journal; only entries whose category has a
     * parent count toward it.
     */
    private static final int MAX_MSC_PER_JOURNAL=5;
    /**
     * Page size used whenever the configured size is missing, unreadable or not among the allowed
     * options.
     */
    private static final int DEFAULT_ITEMS_PER_PAGE = 20;
    /**
     * Configuration key whose value lists the allowed page sizes separated by semicolons, e.g.
     * "10;20;50".
     */
    private static final String PER_PAGE_OPTIONS_PARAM_NAME = "browse/itemsPerPageOptions";
    /**
     * Configuration key for the chosen page size; getItemsPerPage accepts it only if it equals one
     * of the allowed options exactly.
     */
    private static final String PER_PAGE_PARAM_NAME = "browse/itemsPerPage";
    
    
    //JOURNALS
    @RequestMapping(value = { "/journals" }, method = RequestMethod.GET)
    public ModelAndView handleJournals(@RequestParam(required = false) String pageNumber,
    		@RequestParam(required = false) String prefix ) {

        ModelAndView modelAndView = new ModelAndView("/browse/journals.tiles");
        populateModelWithPaginatedData(modelAndView, pageNumber, "journals", prefix, HierarchyLevel.JOURNAL );
        return modelAndView;
    }    

    @RequestMapping(value = "/journal/{journalId}", method = RequestMethod.GET)
    public ModelAndView handleJournal(@PathVariable String journalId) throws NotFoundException {
        // The unprefixed id is kept so the NotFoundException reports what the client sent.
        String jid = journalId;
        journalId = "urn:quavaza:journal:" + journalId;

        PublicationDocument foundJournal = browseService.getDocumentById(journalId);
        if (foundJournal == null) {
            throw new NotFoundException(jid);
        } else {

            ModelAndView modelAndView = new ModelAndView("/browse/journal.tiles");

            // loadSubject looks the journal up again by the full URN and adds journalSubjects only
            // when the document carries an msc attribute.
            loadSubject(journalId,modelAndView);
            
            Map<String, Object> partModel = new HashMap<String, Object>();
            // The title comes from the name attribute, and the same string fills both name entries
            // under viewModel.common.
            String journalTitle = (String)((Sortable)foundJournal.getAttributes().get("name")).getValue();
            partModel.put("elementName", journalTitle);
            partModel.put("elementNameWithLatexInsteadOfMML", journalTitle);
            Map<String, Object> viewModel = new HashMap<String, Object>();
            viewModel.put("common", partModel);
            modelAndView.addObject("viewModel", viewModel);
            modelAndView.addObject("journal", foundJournal);
            // Colons become hyphens, e.g. "urn:quavaza:journal:12" becomes "urn-quavaza-journal-12".
            modelAndView.addObject("journalId",journalId.replace(':', '-'));
            return modelAndView;
        }
    }
    

    //BOOKS
    @RequestMapping(value = { "/books" }, method = RequestMethod.GET)
    public ModelAndView handleBooks( @RequestParam(required = false) String pageNumber,
    		@RequestParam(required = false) String prefix) {

        ModelAndView modelAndView = new ModelAndView("/browse/books.tiles");
        populateModelWithPaginatedData(modelAndView, pageNumber, "books",prefix, HierarchyLevel.MBA_BOOK );
        return modelAndView;
    }
    
    @RequestMapping(value = "/book/{bookId}", method = RequestMethod.GET)
    public ModelAndView handleBook(@PathVariable String bookId) throws NotFoundException {
        String bid = bookId;
        bookId = "urn:quavaza:book:" + bookId;

        PublicationDocument foundBoook = browseService.getDocumentById(bookId);
        if (foundBoook == null) {
            throw new NotFoundException(bid);
        } else {
            List<RelationIndexSearchResultItem> articles = this.browseService.findAllChildren(bookId, HierarchyLevel.MBA_ARTICLE,Attribute.PAGES);
            ModelAndView modelAndView = new ModelAndView("/browse/book.tiles");
            modelAndView.addObject("book", foundBoook);
            modelAndView.addObject("bookId",bookId.replace(':', '-'));
            modelAndView.addObject("articles", articles);
            return modelAndView;
        }
    }
    
    //MBOOKS
    @RequestMapping(value = { "/mbooks" }, method = RequestMethod.GET)
    public ModelAndView handleMBooks( @RequestParam(required = false) String pageNumber,
    		@RequestParam(required = false) String prefix) {

        ModelAndView modelAndView = new ModelAndView("/browse/mbooks.tiles");
        
        populateModelWithPaginatedData(modelAndView, pageNumber, "mbooks", prefix, HierarchyLevel.MB_MBOOK );
        return modelAndView;
    }
    
    @RequestMapping(value = { "/mbooksa" }, method = RequestMethod.GET)
    public ModelAndView handleMBooksA( @RequestParam(required = false) String pageNumber,
    		@RequestParam(required = false) String prefix) {

        // Same view and list name as /mbooks; only the hierarchy level differs, MBA_MBOOK instead
        // of MB_MBOOK.
        ModelAndView modelAndView = new ModelAndView("/browse/mbooks.tiles");
        
        populateModelWithPaginatedData(modelAndView, pageNumber, "mbooks",prefix, HierarchyLevel.MBA_MBOOK );
        return modelAndView;
    }

    @RequestMapping(value = "/mbook/{mbookId}", method = RequestMethod.GET)
    public ModelAndView handleMBook(@PathVariable String mbookId) throws NotFoundException {
        String mbid = mbookId;
        mbookId = "urn:quavaza:mbook:" + mbookId;

        PublicationDocument foundMBook = browseService.getDocumentById(mbookId);
        if (foundMBook == null) {
            throw new NotFoundException(mbid);
        } else {
            // Unlike handleBook, no hierarchy level is given here, only Attribute.NAME.
            List<RelationIndexSearchResultItem> books = this.browseService.findAllChildren(mbookId,Attribute.NAME);
            ModelAndView modelAndView = new ModelAndView("/browse/mbook.tiles");
            modelAndView.addObject("mbook", foundMBook);
            modelAndView.addObject("mbookId",mbookId.replace(':', '-'));
            modelAndView.addObject("books", books);
            return modelAndView;
        }
    }

    //SUBJECTS
    @RequestMapping(value = "/subject/MSC/{mscCode}", method = RequestMethod.GET)
    public ModelAndView handleSubject(@PathVariable String mscCode,
    		@RequestParam(required = false) String pageNumber,
    		@RequestParam(required = false) String prefix) throws NotFoundException {
    	// URL-decoding turns '+' into a space and resolves %xx escapes; an empty segment yields
    	// the empty string.
    	String code = decodeParam(mscCode);
    	ModelAndView modelAndView = new ModelAndView("/browse/subject.tiles");
    	// The MSC menu is set before the article page. A code unknown to mscRepository is not
    	// found.
    	setMscModel(modelAndView, code);
    	// The decoded MSC code goes in the parentId position of the query.
    	populateModelWithPaginatedData(modelAndView, pageNumber, "articles", prefix, HierarchyLevel.MSCARTICLE_DOCUMENT,code);
    	
    	
        return modelAndView;
    }
    
    private void populateModelWithPaginatedData(ModelAndView model, String pageNumberStr,String itemListName,String prefix, HierarchyLevel level) {
    	populateModelWithPaginatedData(model,pageNumberStr,itemListName,prefix,level,null);
    }
    
    /**
     * Worked example with 20 per page and pageNumber "3": firstItem is 40 and 21 items are
     * requested; if 21 come back, hasNextPage is true, lastElement is 19 and items 41 to 60 are
     * shown; if 7 come back, hasNextPage is false, lastElement is 6 and lastDisplayedItem is 47.
     */
    private void populateModelWithPaginatedData(ModelAndView model, String pageNumberStr,String itemListName,String prefix, HierarchyLevel level, String parentId) {
    	int itemsPerPage = getItemsPerPage();
        // A missing or non-numeric page number falls back to page 1.
        int pageNumber = NumberUtils.toInt(pageNumberStr, 1);        
        int firstItem = (pageNumber - 1) * itemsPerPage;        
        int total;
        
        // Only the first char is kept, so prefix=ab behaves like prefix=a, with a warning logged.
        if ((prefix != null)&&(prefix.length()>1)) {
        	logger.warn("prefix parameter longer than 1, only first letter is used");
        	prefix = prefix.substring(0, 1);
        }
        
        // one extra item is fetched to find out whether a next page exists
        RelationIndexSearchResult result = browseService.findByFirstLetter(prefix, level, parentId, firstItem, itemsPerPage+1);
        
        total = result.getTotalCount();
        List<RelationIndexSearchResultItem> elementList =  result.getItems();
       
        int numOfElements = Math.min(elementList.size(), itemsPerPage);

        model.addObject("prefix",prefix);
        model.addObject("currentPage", pageNumber);
        // The list stored under itemListName can hold itemsPerPage+1 entries; the view has to stop
        // at index lastElement to hide the extra item.
        model.addObject(itemListName, elementList);
        model.addObject("hasNextPage", elementList.size() > itemsPerPage);
        model.addObject("lastElement", numOfElements - 1);

        model.addObject("firstDisplayedItem", firstItem + 1);
        // On an empty page lastElement is -1 and lastDisplayedItem equals firstItem, one less than
        // firstDisplayedItem.
        model.addObject("lastDisplayedItem",  firstItem + numOfElements);
        model.addObject("total", total);
        
    }

	/**
	 * Builds journalSubjects, a map from parent category name without tags to the subject views
	 * under it, from the msc attribute read as code:count entries separated by commas or spaces.
	 */
	private void loadSubject(String journalId, ModelAndView modelAndView) {
		PublicationDocument doc = browseService.getDocumentById(journalId);
        if(doc==null){
            return;
        }
        Sortable<String> mscAtr=((Sortable<String>)doc.getAttributes().get("msc"));
        if(mscAtr!=null){
            String mscs=mscAtr.getValue();
            // StringUtils.split treats each of ',' and ' ' as a separator and drops empty tokens,
            // so "x:3, y:2" yields "x:3" and "y:2".
            String[] mscsCountArray=StringUtils.split(mscs,", ");
            int counter=0;
            Map<String,List<SubjectView>> segregatedSubjects=new HashMap<String, List<SubjectView>>();
            for(String mscAndCount : mscsCountArray){
                if(counter>=MAX_MSC_PER_JOURNAL)break;
                try{
                	// An entry without a colon ends the whole loop, so later entries are ignored
                	// too.
                	if(!mscAndCount.contains(":")){
                		break;
                	}
                    // Only the code before the first colon is used; the count is dropped.
                    String msc = StringUtils.split(mscAndCount,":")[0];
                    MscCategory currentNode=mscRepository.getByCode(msc);
                    if(currentNode==null){
            			// Thrown only to reach the catch below, which logs the code and moves on
            			// without counting it.
            			throw new NotFoundException(msc);
            		}
                    // Codes whose category has no parent are skipped silently and are not counted
                    // either.
                    if(currentNode.getParent()!=null){
                        MscCategory parent=currentNode.getParent();
                        List<SubjectView> subjects=segregatedSubjects.get(parent.getNameWithoutTags());
                        if(subjects==null){
                            subjects=new ArrayList<SubjectView>();
                            segregatedSubjects.put(parent.getNameWithoutTags(), subjects);
                        }
                        SubjectView view=new SubjectView(currentNode.getCode(),currentNode.getNameWithoutTags());
                        subjects.add(view);
                        counter++;
                    }
                }catch(NotFoundException e){
                    logger.warn("MSC not found: {}",e.getIdentifier());
                }
                
            }
            // HashMap gives the parent groups no order; within a group, subjects keep the
            // attribute's order.
            modelAndView.addObject("journalSubjects",segregatedSubjects);
        }
	}
    /**
     * Adds parent and grandparent items when they exist, the current item and a submenu. A
     * category with children lists those children under itself; a childless one lists its parent's
     * children with the parent as menuCurrent, so a leaf still shows its siblings. An unknown code
     * raises NotFoundException.
     */
    private ModelAndView setMscModel(ModelAndView modelAndView, String code) throws NotFoundException {
		MscCategory current=mscRepository.getByCode(code);
		if(current==null){
			throw new NotFoundException(code);
		}
		MscCategory parent=current.getParent();
		if(parent!=null){
			modelAndView.addObject("parent", parent.getItem());
			MscCategory grandParent=parent.getParent();
			
			if(grandParent!=null){
				modelAndView.addObject("grandParent", grandParent.getItem());
			}
		}
		
		List<RelationIndexSearchResultItem> resultItems;
		RelationIndexSearchResultItem menuCurrent;
		
		if(CollectionUtils.isEmpty(current.getChildren())){
			resultItems=parent.getChildrenItems();
			menuCurrent=parent.getItem();
		} else {
			resultItems=current.getChildrenItems();
			menuCurrent=current.getItem();
		}
		
		modelAndView.addObject("current", current.getItem());
		modelAndView.addObject("menuCurrent", menuCurrent);
		modelAndView.addObject("subjects", resultItems);
        modelAndView.addObject("mscCurrentCode", code);
		return modelAndView;
	}
	
    /**
     * Returns the empty string for null or empty input. Every Java platform must support UTF-8, so
     * the catch is not expected to run; a malformed escape such as a trailing '%' throws
     * IllegalArgumentException, which is not caught here.
     */
    protected String decodeParam(String param) {
        String result = "";
        try {
            if(!StringUtils.isEmpty(param)) result =  URLDecoder.decode(param, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            logger.warn(e.getMessage());
        }
        return result;
    }
    
    /**
     * Both keys are read on every call. The configured size counts only if it matches an option as
     * a string: with options "10;20;50", "50" gives 50, but "30" or " 50" gives 20. Any exception,
     * such as a missing options value or a non-numeric option, is logged and the default returned.
     */
    private int getItemsPerPage() {
        try {
            String currentPerPage =  (String)configurationService.getParameter(PER_PAGE_PARAM_NAME);
            String perPageOptions = (String)configurationService.getParameter(PER_PAGE_OPTIONS_PARAM_NAME);
            String[] allowedParams = perPageOptions.split(";");
            logger.debug("currentPerPage = {} ", currentPerPage);
            for (String allowed : allowedParams) {
                if (allowed.equals(currentPerPage)) {
                    return Integer.parseInt(allowed);
                }
            }
        } catch (ConfigurationServiceException e) {
            logger.warn(e.getMessage());
        } catch (Exception e) {
        	logger.warn(e.getMessage());
        }
        return DEFAULT_ITEMS_PER_PAGE; // default case
    }
    
    
	public void setBrowseService(BrowseService browseService) {
		this.browseService = browseService;
	}
    public void setMscRepository(MscHierarchy mscRepository) {
		this.mscRepository = mscRepository;
	}
}
