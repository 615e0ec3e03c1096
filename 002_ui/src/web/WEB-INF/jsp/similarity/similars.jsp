<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- The document's summary (titles and names are XML fragments that may hold MathML, so they are
     written as they are) and its similar documents, most similar first. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<div id="document">
    <h1 id="title">${viewModel.common.elementName}</h1>
    <ul id="contributors">
        <c:forEach var="contributor" items="${viewModel.contributors}"><li>${contributor.text}</li></c:forEach>
    </ul>
    <p id="bibliographic-summary"><c:out value="${viewModel.bibliographic.text}"/></p>
</div>

<h2><spring:message code="similarity.title"/></h2>
<c:choose>
    <c:when test="${empty similars}">
        <p><spring:message code="similarity.none"/></p>
    </c:when>
    <c:otherwise>
        <ol id="similars">
            <c:forEach var="similar" items="${similars}">
                <c:set var="number" value="${fn:substringAfter(similar.id, 'urn:quavaza:doc:')}"/>
                <li><a href="${ctx}/doc/${number}"><c:out value="${similar.id}"/></a>
                    (<spring:message code="similarity.score"/> <fmt:formatNumber value="${similar.score}" maxFractionDigits="2"/>)</li>
            </c:forEach>
        </ol>
    </c:otherwise>
</c:choose>
