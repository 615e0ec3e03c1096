<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="search" tagdir="/WEB-INF/tags/search" %>
<%-- Model of the results page host: pagingContext (AdvancedSearchPagingContext), qt, q, attributes (the
     page's parameters: order, order_ascending, limit, filter_<field>_#_<value>). Links keep them. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="resultsPage" value="${pagingContext.page}"/>
<c:set var="searchRequest" value="${pagingContext.searchRequest}"/>
<h1><spring:message code="search.results.title"/></h1>

<div id="search-messages">
    <c:forEach var="expression" items="${searchRequest.fieldsHierarchy}">
        <c:forEach var="key" items="${expression.value.validationErrorKeys}">
            <p class="error"><spring:message code="search.expression" arguments="${expression.key}"/>: <spring:message code="${key}"/></p>
        </c:forEach>
    </c:forEach>
    <c:forEach var="message" items="${searchRequest.messages}">
        <c:forEach var="key" items="${message.value}">
            <p class="warning"><spring:message code="${key}" arguments="${message.key.fieldName}"/></p>
        </c:forEach>
    </c:forEach>
    <%-- What the search published as notifications, when the layout does not show them. --%>
    <c:if test="${empty notifications}">
        <c:choose>
            <c:when test="${not empty resultsPage.errorMessageKey}">
                <p class="error"><spring:message code="${resultsPage.errorMessageKey}"/></p>
            </c:when>
            <c:when test="${pagingContext.totalResults == 0}">
                <p class="warning"><spring:message code="msg.search.result.empty"/></p>
            </c:when>
        </c:choose>
    </c:if>
</div>

<c:if test="${pagingContext.totalResults > 0}">
    <p id="search-count"><spring:message code="search.results.count" arguments="${pagingContext.totalResults}"/></p>

    <p id="search-sort"><spring:message code="search.sort"/>:
        <c:forEach var="sort" items="${pagingContext.sortConfig}">
            <c:url var="link" value="results">
                <c:param name="qt" value="${qt}"/><c:param name="q" value="${q}"/>
                <c:forEach var="attribute" items="${attributes}">
                    <c:if test="${attribute.key != 'order' and attribute.key != 'order_ascending'}"><c:param name="${attribute.key}" value="${attribute.value}"/></c:if>
                </c:forEach>
                <c:param name="order" value="${sort.key}"/>
                <c:if test="${sort.key == pagingContext.currentSort}"><c:param name="order_ascending" value="${not pagingContext.currentSortAscending}"/></c:if>
            </c:url>
            <a href="${fn:escapeXml(link)}" class="sort ${sort.key == pagingContext.currentSort ? 'current' : ''}"><spring:message code="search.sort.${sort.key}"/></a>
        </c:forEach>
    </p>

    <p id="search-limit"><spring:message code="search.limit"/>:
        <c:forEach var="limit" items="${pagingContext.limitOptions}">
            <c:url var="link" value="results">
                <c:param name="qt" value="${qt}"/><c:param name="q" value="${q}"/>
                <c:forEach var="attribute" items="${attributes}">
                    <c:if test="${attribute.key != 'limit'}"><c:param name="${attribute.key}" value="${attribute.value}"/></c:if>
                </c:forEach>
                <c:param name="limit" value="${limit}"/>
            </c:url>
            <a href="${fn:escapeXml(link)}">${limit}</a>
        </c:forEach>
    </p>
</c:if>

<div id="search-facets">
    <c:forEach var="filter" items="${pagingContext.limits}">
        <c:set var="filterKey" value="filter_${filter}"/>
        <c:url var="link" value="results">
            <c:param name="qt" value="${qt}"/><c:param name="q" value="${q}"/>
            <c:forEach var="attribute" items="${attributes}">
                <c:if test="${attribute.key != filterKey}"><c:param name="${attribute.key}" value="${attribute.value}"/></c:if>
            </c:forEach>
        </c:url>
        <p class="filter"><c:out value="${fn:substringAfter(filter, '_#_')}"/> <a href="${fn:escapeXml(link)}"><spring:message code="search.filter.remove"/></a></p>
    </c:forEach>
    <c:forEach var="facet" items="${resultsPage.facetResult.fieldFacets}">
        <c:if test="${not empty facet.value}">
            <h3><spring:message code="search.facet.${facet.key}"/></h3>
            <ul class="facet" id="facet-${facet.key}">
                <c:forEach var="value" items="${facet.value}">
                    <c:url var="link" value="results">
                        <c:param name="qt" value="${qt}"/><c:param name="q" value="${q}"/>
                        <c:forEach var="attribute" items="${attributes}"><c:param name="${attribute.key}" value="${attribute.value}"/></c:forEach>
                        <c:param name="filter_${facet.key}_#_${value.key}" value="1"/>
                    </c:url>
                    <li><a href="${fn:escapeXml(link)}"><spring:message code="${value.key}" text="${value.key}"/></a> (${value.value})</li>
                </c:forEach>
            </ul>
        </c:if>
    </c:forEach>
</div>

<ol id="search-results" start="${pagingContext.currentPageNumber * pagingContext.itemsPerPage + 1}">
    <c:forEach var="item" items="${resultsPage.items}">
        <c:set var="renderer" value="${pagingContext.elementRenderers[item.levelId]}"/>
        <c:set var="idPrefix" value=":${renderer}:"/>
        <li class="search-result ${renderer}">
            <a href="${ctx}/${renderer}/${fn:substringAfter(item.extId, idPrefix)}"><search:highlighted text="${item.name}"/></a>
            <c:forEach var="field" items="${item.extraData.SEARCH.fields}">
                <c:if test="${field.name == 'publishedYear'}">(${field.values[0]})</c:if>
            </c:forEach>
            <div class="authors">
                <c:forEach var="contributor" items="${item.contributors}" varStatus="status">
                    <search:highlighted text="${contributor.highlightedText}"/><c:if test="${not status.last}">, </c:if>
                </c:forEach>
            </div>
            <div class="source">
                <c:forEach var="ancestor" items="${item.ancestorPath}"><search:highlighted text="${ancestor.name}"/> </c:forEach>
            </div>
            <c:set var="plainAbstract" value="${fn:replace(fn:replace(item.defaultAbstract, '<HIGHLIGHT>', ''), '</HIGHLIGHT>', '')}"/>
            <div class="abstract">
                <c:choose>
                    <c:when test="${fn:length(plainAbstract) > pagingContext.abstractLength}"><c:out value="${fn:substring(plainAbstract, 0, pagingContext.abstractLength)}"/>&hellip;</c:when>
                    <c:otherwise><search:highlighted text="${item.defaultAbstract}"/></c:otherwise>
                </c:choose>
            </div>
        </li>
    </c:forEach>
</ol>

<c:if test="${pagingContext.pageCount > 1}">
    <p id="search-pages"><spring:message code="search.pages"/>:
        <c:forEach var="number" begin="1" end="${pagingContext.pageCount}">
            <c:choose>
                <c:when test="${number == pagingContext.currentPageNumber + 1}"><strong>${number}</strong></c:when>
                <c:otherwise>
                    <c:url var="link" value="results">
                        <c:param name="qt" value="${qt}"/><c:param name="q" value="${q}"/>
                        <c:forEach var="attribute" items="${attributes}"><c:param name="${attribute.key}" value="${attribute.value}"/></c:forEach>
                        <c:param name="page" value="${number}"/>
                    </c:url>
                    <a href="${fn:escapeXml(link)}">${number}</a>
                </c:otherwise>
            </c:choose>
        </c:forEach>
    </p>
</c:if>
<p><a href="${ctx}/advancedSearch"><spring:message code="search.advanced.title"/></a></p>
