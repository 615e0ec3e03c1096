<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- The annotations of a target. --%>
<h1><spring:message code="annotations.title"/> <c:out value="${param.target}"/></h1>
<table id="annotations">
    <tr><th><spring:message code="annotations.type"/></th><th><spring:message code="annotations.owner"/></th>
        <th><spring:message code="annotations.created"/></th><th><spring:message code="annotations.content"/></th></tr>
    <c:forEach var="annotation" items="${annotations.results}">
        <tr><td><c:out value="${annotation.type}"/></td><td><c:out value="${annotation.owner}"/></td>
            <td><c:out value="${annotation.created}"/></td><td><c:out value="${annotation.annotationBody.content}"/></td></tr>
    </c:forEach>
</table>
