<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="q" uri="http://quavaza.eu/tags" %>
<%-- A document identifier that now stands for several documents: the others, each linked to its page. --%>
<h1><spring:message code="details.disambiguation.title"/></h1>
<ul id="disambiguations">
    <c:forEach var="eid" items="${disambiguations}">
        <li><a href="${pageContext.request.contextPath}/doc/${q:replaceAll(eid.value, '^.*:', '')}"><c:out value="${eid.value}"/></a></li>
    </c:forEach>
</ul>
