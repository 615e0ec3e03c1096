<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="q" uri="http://quavaza.eu/tags" %>
<%-- A user's public page: name, last comments (titles may hold MathML, so they are written as they are)
     and public lists. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><c:out value="${userName}"/></h1>
<h2><spring:message code="user.lastComments"/></h2>
<ul id="comments">
    <c:forEach var="comment" items="${lastComments}">
        <li><c:out value="${comment.date}"/>,
            <a href="${ctx}/doc/${fn:substringAfter(comment.document.id, 'urn:quavaza:doc:')}">${comment.document.title}</a>:
            <c:choose>
                <c:when test="${comment.withdrawn}"><spring:message code="user.comment.withdrawn"/></c:when>
                <c:otherwise><c:out value="${comment.text}"/></c:otherwise>
            </c:choose></li>
    </c:forEach>
</ul>
<h2><spring:message code="user.publicLists"/></h2>
<ul id="lists">
    <c:forEach var="list" items="${publicLists}">
        <li><c:out value="${list.name}"/>
            (<a href="${ctx}/api/list/${q:extractListId(list.id)}.json?limit=10&amp;start=0&amp;lang=en">JSON</a>)
            <ol><c:forEach var="item" items="${list.items}">
                <li><a href="${ctx}/doc/${fn:substringAfter(item.extId, 'urn:quavaza:doc:')}">${item.name}</a></li>
            </c:forEach></ol></li>
    </c:forEach>
</ul>
