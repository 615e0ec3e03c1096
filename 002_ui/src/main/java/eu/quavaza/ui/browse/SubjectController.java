package eu.quavaza.ui.browse;

import eu.quavaza.service.client.msc.MscHierarchy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Lists top-level MSC subjects in two columns for the configured view.
 */
public class SubjectController extends AbstractController {
	private String viewName;
	@Autowired
	MscHierarchy mscRepository;
    
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> model = new HashMap<String, Object>();
        List<RelationIndexSearchResultItem> subjects = mscRepository.getTopLevelItems();
        
        // top level subjects are split into two columns
        List<List<RelationIndexSearchResultItem>> mscSubjectsLists = new LinkedList<List<RelationIndexSearchResultItem>>();
        // The first column gets size/2+1 items, at most all of them. For example, 63 subjects split
        // into 32 and 31, 10 split into 6 and 4, and none into two empty columns. Both parts are
        // subList views of the list returned by the repository.
        int tresholdIndex=Math.min(subjects.size()/2+1, subjects.size());
        mscSubjectsLists.add(subjects.subList(0, tresholdIndex));
        mscSubjectsLists.add(subjects.subList(tresholdIndex, subjects.size()));
        
        model.put("mscSubjectsLists", mscSubjectsLists);
        return new ModelAndView(viewName, model );
    }
    
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
    
    public String getViewName() {
        return viewName;
    }
}
