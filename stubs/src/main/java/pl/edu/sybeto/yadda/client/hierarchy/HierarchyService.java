/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.hierarchy;

import java.util.Map;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.paging.PagingResponse;
import pl.edu.sybeto.yadda.service2.paging.PagingService;

/**
 * Browsing of the element hierarchies: children, descendants, levels, contributed items, page by
 * page.
 */
public interface HierarchyService extends PagingService<ElementInfo> {

	PagingResponse<ElementInfo> browseChildren(String parentId, String hierarchyId, String nameFilter, ElementInfoFieldData[] fields, int pageSize, boolean orderAscending) throws ServiceException;

	ElementInfo browseElement(String id, ElementInfoFieldData[] fields) throws ServiceException;

	PagingResponse<ElementInfo> browseTopLevel(String hierarchyId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	int countTopLevel(String hierarchyId, String nameFilter) throws ServiceException;

	PagingResponse<ElementInfo> browseByLevel(String levelId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	int countByLevel(String levelId, String nameFilter) throws ServiceException;

	PagingResponse<ElementInfo> browseChildren(String parentId, String hierarchyId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	Map<String, Integer> countChildrenByType(String parentId, String hierarchyId) throws ServiceException;

	int countChildren(String parentId, String hierarchyId) throws ServiceException;

	PagingResponse<ElementInfo> browseDescendants(String parentId, String hierarchyId, String descendantLevelId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	int countDescendants(String parentId, String hierarchyId, String descendantLevelId, String nameFilter) throws ServiceException;

	PagingResponse<ElementInfo> browseDescendantsByState(String parentId, String hierarchyId, String descendantLevelId, String state, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	PagingResponse<ElementInfo> browseByState(String state, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	PagingResponse<ElementInfo> browseContributedItems(String contributorExtId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	int countContributedItems(String contributorExtId, String nameFilter) throws ServiceException;

	PagingResponse<ElementInfo> browseContributedItems(String contributorTitle, String lastName, String firstName, String role, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	int countContributedItems(String contributorTitle, String lastName, String firstName, String role, String nameFilter) throws ServiceException;

	PagingResponse<ElementInfo> browseContributedItems(String contributorTitle, String lastName, String firstName, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	int countContributedItemsByMD5(String md5, String role, String nameFilter) throws ServiceException;

	PagingResponse<ElementInfo> browseContributedItemsByMD5(String md5, String role, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	PagingResponse<ElementInfo> browseContributedItemsByMD5(String md5, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;

	PagingResponse<ElementInfo> browseDescendantsByState(String[] parentIds, String hierarchyId, String descendantLevelId, String state, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException;
}
