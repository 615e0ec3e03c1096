/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.category;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YCategory;
import pl.edu.sybeto.model.bwmeta.y.YClassification;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.paging.PagingResponse;
import pl.edu.sybeto.yadda.service2.paging.PagingService;

/**
 * Categories of classifications (e.g. MSC).
 */
public interface CategoryService2 extends PagingService<CategoryInfo> {

	List<CategoryInfo> fetchInfos(String classificationExtId, List<String> categoryCodes) throws ServiceException;

	PagingResponse<CategoryInfo> getCategoriesByCode(String classificationExtId, String codePrefix, int pageSize)
			throws ServiceException;

	PagingResponse<CategoryInfo> getCategoriesByName(String classificationExtId, String nameToken, int pageSize)
			throws ServiceException;

	PagingResponse<CategoryInfo> getSubcategories(String classificationExtId, String parentCategoryCode, int pageSize)
			throws ServiceException;

	List<CategoryInfo> getSupercategories(String classificationExtId, String categoryCode) throws ServiceException;

	ComplexCategoryInfo processCategory(String classificationExtId, String code) throws ServiceException;

	YCategory fetchYCategory(String classificationExtId, String code) throws ServiceException;

	YClassification fetchYClassification(String extId) throws ServiceException;
}
