<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="browse.books.title"/></h1>
<%@ include file="paging.jspf" %>
<c:if test="${lastElement >= 0}">
    <ul>
        <c:forEach var="item" items="${books}" end="${lastElement}">
            <li><a href="${ctx}/book/${fn:substringAfter(item.target.id, 'urn:quavaza:book:')}"><c:out value="${item.target.attributes.name.value}"/></a></li>
        </c:forEach>
    </ul>
</c:if>
