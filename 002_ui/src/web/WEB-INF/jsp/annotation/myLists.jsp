<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="q" uri="http://quavaza.eu/tags" %>
<%-- The logged-in user's lists: documents, name, description and visibility, sharing, the widget of a
     public list. Document names are XML fragments that may hold MathML, so they are written as they are. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="lists.title"/></h1>
<c:if test="${empty lists}"><p><spring:message code="lists.none"/></p></c:if>
<c:forEach var="list" items="${lists}">
    <c:set var="listId" value="${q:extractListId(list.id)}"/>
    <div class="list" id="list-${listId}">
        <h2><c:out value="${list.name}"/></h2>
        <p class="description"><c:out value="${list.description}"/></p>
        <ol class="items">
            <c:forEach var="item" items="${list.items}">
                <li><a href="${ctx}/doc/${fn:substringAfter(item.extId, 'urn:quavaza:doc:')}">${item.name}</a></li>
            </c:forEach>
        </ol>
        <form method="post" action="${ctx}/myLists/update">
            <input type="hidden" name="collId" value="${listId}">
            <label><spring:message code="lists.name"/> <input type="text" name="name" value="<c:out value="${list.name}"/>"></label>
            <label><spring:message code="lists.description"/> <input type="text" name="description" value="<c:out value="${list.description}"/>"></label>
            <select name="visibility">
                <c:forEach var="visibility" items="PRIVATE,SHARED,PUBLIC">
                    <option value="${visibility}" <c:if test="${fn:endsWith(list.visibility, visibility)}">selected</c:if>><spring:message
                            code="lists.visibility.${visibility}"/></option>
                </c:forEach>
            </select>
            <input type="submit" value="<spring:message code="lists.save"/>">
        </form>
        <form method="post" action="${ctx}/myLists/delete">
            <input type="hidden" name="collId" value="${listId}">
            <input type="submit" value="<spring:message code="lists.delete"/>">
        </form>
        <a href="${ctx}/myListsSharingSettings?collId=${listId}"><spring:message code="lists.sharing"/></a>
        <c:if test="${fn:endsWith(list.visibility, 'PUBLIC')}">
            <a href="${ctx}/api/list/${listId}.json?limit=10&amp;start=0&amp;lang=en">JSON</a>
            <p><spring:message code="lists.widget"/></p>
            <pre><c:out value="<div class=\"quavaza-list\" data-list=\"${listId}\"></div>
<script src=\"${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${ctx}/assets/scripts/widget.js\"></script>"/></pre>
        </c:if>
    </div>
</c:forEach>
