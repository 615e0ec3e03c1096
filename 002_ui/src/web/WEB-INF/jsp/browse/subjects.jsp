<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="browse.subjects.title"/></h1>
<c:forEach var="column" items="${mscSubjectsLists}">
    <ul class="column">
        <c:forEach var="subject" items="${column}">
            <li><a href="${ctx}/subject/MSC/${subject.target.id}">${subject.target.id}</a> <c:out value="${subject.target.attributes.name.value}"/></li>
        </c:forEach>
    </ul>
</c:forEach>
