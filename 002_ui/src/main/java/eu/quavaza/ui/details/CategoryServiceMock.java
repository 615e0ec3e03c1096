/*
 * Implements the category service so that only two lookups answer and all others refuse: every
 * paging, counting, search and hierarchy method throws UnsupportedOperationException.
 * fetchYCategory builds a new category on each call from its arguments alone, and
 * fetchYClassification returns the one classification object held by the instance whatever
 * identifier is asked for. No outside service or stored data is consulted, so results depend only
 * on the arguments.
 */
package eu.quavaza.ui.details;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YCategory;
import pl.edu.sybeto.model.bwmeta.y.YClassification;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.client.category.CategoryInfo;
import pl.edu.sybeto.yadda.client.category.CategoryService2;
import pl.edu.sybeto.yadda.client.category.ComplexCategoryInfo;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.paging.CountingNotSupportedException;
import pl.edu.sybeto.yadda.service2.paging.PagingResponse;
import pl.edu.sybeto.yadda.service2.paging.PagingService;
import pl.edu.sybeto.yadda.service2.paging.Token;

public class CategoryServiceMock implements CategoryService2 {

	/**
	 * Built once per instance and handed out by every fetchYClassification call, so changes a
	 * caller makes to it are seen by later callers.
	 */
	final YClassification classification = (YClassification) new YClassification().addName(new YName("mocked classification"));
	
    @Override
    public int countAllValues(Token token) throws CountingNotSupportedException, ServiceException {
        // These methods fail with an unchecked exception rather than ServiceException, so callers
        // catching only the declared exception do not handle them.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> currentPage(Token token) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> fetchPage(Token token, PagingService.PageSelector ps) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean hasNextPage(Token token) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean hasPreviousPage(Token token) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> nextPage(Token token) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> previousPage(Token token) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<CategoryInfo> fetchInfos(String classificationExtId, List<String> categoryCodes) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> getCategoriesByCode(String classificationExtId, String codePrefix, int pageSize) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> getCategoriesByName(String classificationExtId, String nameToken, int pageSize) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PagingResponse<CategoryInfo> getSubcategories(String classificationExtId, String parentCategoryCode, int pageSize) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<CategoryInfo> getSupercategories(String classificationExtId, String categoryCode) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ComplexCategoryInfo processCategory(String classificationExtId, String code) throws ServiceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

	@Override
	public YCategory fetchYCategory(String classificationExtId, String code) throws ServiceException {
		// The code and the only name both equal the requested code, so code 11A05 in
		// classification msc gives a category named 11A05 in msc.
		YCategory category = new YCategory();
		category.setCode(code);
		category.setClassification(classificationExtId);
		category.addName(new YName(code));
		return category;
	}

	@Override
	public YClassification fetchYClassification(String extId) throws ServiceException {
		// The same object with the name "mocked classification" is returned for any extId.
		return classification;
	}

}
