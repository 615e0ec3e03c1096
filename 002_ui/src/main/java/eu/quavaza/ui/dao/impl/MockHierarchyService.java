/*
 * Implements HierarchyService with fixed empty answers and keeps no state. Every method that
 * returns a PagingResponse, an ElementInfo or a Map returns null. Every count returns 0, and both
 * page-existence checks return false. No method reads its arguments or calls another service, so
 * none of the declared ServiceException or CountingNotSupportedException cases can occur. Callers
 * must therefore handle null results wherever they use this class.
 */
package eu.quavaza.ui.dao.impl;

import java.util.Map;

import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.HierarchyService;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.paging.CountingNotSupportedException;
import pl.edu.sybeto.yadda.service2.paging.PagingResponse;
import pl.edu.sybeto.yadda.service2.paging.PagingService;
import pl.edu.sybeto.yadda.service2.paging.Token;

public class MockHierarchyService implements HierarchyService {

    /**
     * This is the overload with an ordering flag. Both the page size and the order are ignored.
     */
    @Override
    public PagingResponse<ElementInfo> browseChildren(String parentId, String hierarchyId, String nameFilter, ElementInfoFieldData[] fields, int pageSize, boolean orderAscending) throws ServiceException {
        return null;
    }

    /**
     * No page exists for any token or selector, so the result is null.
     */
    @Override
    public PagingResponse<ElementInfo> fetchPage(Token token, PagingService.PageSelector selector) throws ServiceException {
        return null;
    }

    /**
     * The same null is returned for the current page of any token.
     */
    @Override
    public PagingResponse<ElementInfo> currentPage(Token token) throws ServiceException {
        return null;
    }

    /**
     * Null for any token, matching hasPreviousPage returning false.
     */
    @Override
    public PagingResponse<ElementInfo> previousPage(Token token) throws ServiceException {
        return null;
    }

    /**
     * Null for any token, matching hasNextPage returning false.
     */
    @Override
    public PagingResponse<ElementInfo> nextPage(Token token) throws ServiceException {
        return null;
    }

    /**
     * False for every token, including null.
     */
    @Override
    public boolean hasPreviousPage(Token token) throws ServiceException {
        return false;
    }

    /**
     * False for every token, so the result never suggests a further page.
     */
    @Override
    public boolean hasNextPage(Token token) throws ServiceException {
        return false;
    }

    /**
     * Returns 0 instead of throwing CountingNotSupportedException.
     */
    @Override
    public int countAllValues(Token token) throws CountingNotSupportedException, ServiceException {
        return 0;
    }

    /**
     * Null for any id and any field selection.
     */
    @Override
    public ElementInfo browseElement(String id, ElementInfoFieldData[] fields) throws ServiceException {
        return null;
    }

    /**
     * The hierarchy id and name filter are ignored, and the result is null.
     */
    @Override
    public PagingResponse<ElementInfo> browseTopLevel(String hierarchyId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Zero, the count that matches the null top-level page.
     */
    @Override
    public int countTopLevel(String hierarchyId, String nameFilter) throws ServiceException {
        return 0;
    }

    /**
     * Returns null whatever level or filter is given.
     */
    @Override
    public PagingResponse<ElementInfo> browseByLevel(String levelId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Zero for every level and filter.
     */
    @Override
    public int countByLevel(String levelId, String nameFilter) throws ServiceException {
        return 0;
    }

    /**
     * This is the overload without an ordering flag and behaves like the other overload.
     */
    @Override
    public PagingResponse<ElementInfo> browseChildren(String parentId, String hierarchyId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Returns null, not an empty map, so callers that iterate the result must check for null
     * first.
     */
    @Override
    public Map<String, Integer> countChildrenByType(String parentId, String hierarchyId) throws ServiceException {
        return null;
    }

    /**
     * Zero children for any parent and hierarchy.
     */
    @Override
    public int countChildren(String parentId, String hierarchyId) throws ServiceException {
        return 0;
    }

    /**
     * Returns null whatever descendant level is given.
     */
    @Override
    public PagingResponse<ElementInfo> browseDescendants(String parentId, String hierarchyId, String descendantLevelId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Zero for any parent, level and filter.
     */
    @Override
    public int countDescendants(String parentId, String hierarchyId, String descendantLevelId, String nameFilter) throws ServiceException {
        return 0;
    }

    /**
     * This overload takes a single parent, and the state argument is ignored.
     */
    @Override
    public PagingResponse<ElementInfo> browseDescendantsByState(String parentId, String hierarchyId, String descendantLevelId, String state, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Null for any state, filter or page size.
     */
    @Override
    public PagingResponse<ElementInfo> browseByState(String state, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * This overload looks up contributors by external id and returns null.
     */
    @Override
    public PagingResponse<ElementInfo> browseContributedItems(String contributorExtId, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Zero, paired with the external-id browse.
     */
    @Override
    public int countContributedItems(String contributorExtId, String nameFilter) throws ServiceException {
        return 0;
    }

    /**
     * This overload takes title, names and role, and returns null.
     */
    @Override
    public PagingResponse<ElementInfo> browseContributedItems(String contributorTitle, String lastName, String firstName, String role, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Zero for any title, names or role.
     */
    @Override
    public int countContributedItems(String contributorTitle, String lastName, String firstName, String role, String nameFilter) throws ServiceException {
        return 0;
    }

    /**
     * This overload takes no role and still returns null.
     */
    @Override
    public PagingResponse<ElementInfo> browseContributedItems(String contributorTitle, String lastName, String firstName, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * Zero for any MD5 value and role.
     */
    @Override
    public int countContributedItemsByMD5(String md5, String role, String nameFilter) throws ServiceException {
        return 0;
    }

    /**
     * This overload takes an MD5 value and a role, and returns null.
     */
    @Override
    public PagingResponse<ElementInfo> browseContributedItemsByMD5(String md5, String role, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * This overload takes only an MD5 value and returns null.
     */
    @Override
    public PagingResponse<ElementInfo> browseContributedItemsByMD5(String md5, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }

    /**
     * This overload takes an array of parent ids and returns null even when the array is empty or
     * null.
     */
    @Override
    public PagingResponse<ElementInfo> browseDescendantsByState(String[] parentIds, String hierarchyId, String descendantLevelId, String state, String nameFilter, ElementInfoFieldData[] fields, int pageSize) throws ServiceException {
        return null;
    }
}
