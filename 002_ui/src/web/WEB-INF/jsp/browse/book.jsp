<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><c:out value="${book.attributes.name.value}"/></h1>
<h2><spring:message code="browse.book.articles"/></h2>
<ul>
    <c:forEach var="item" items="${articles}">
        <li>
            <a href="${ctx}/doc/${fn:substringAfter(item.target.id, 'urn:quavaza:doc:')}"><c:out value="${item.target.attributes.name.value}"/></a>,
            <c:out value="${item.target.attributes.authors.value}"/>,
            <spring:message code="browse.pages"/> <c:out value="${item.target.attributes.pages.value}"/>
        </li>
    </c:forEach>
</ul>
