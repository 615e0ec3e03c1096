<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<h1><spring:message code="statistics.title"/></h1>

<h2><spring:message code="statistics.byLanguage"/></h2>
<table id="languages">
    <tr><th><spring:message code="statistics.language"/></th><th><spring:message code="statistics.documents"/></th></tr>
    <c:forEach var="entry" items="${quavazaStatistics.totalDocumentsByLanguage}">
        <tr><td><c:out value="${entry.key.shortCode}"/></td><td>${entry.value}</td></tr>
    </c:forEach>
</table>

<h2><spring:message code="statistics.byYear"/></h2>
<table id="years">
    <tr><th><spring:message code="statistics.year"/></th><th><spring:message code="statistics.documents"/></th></tr>
    <c:forEach var="entry" items="${quavazaStatistics.totalDocumentsByYear}">
        <tr><td>${entry.key}</td><td>${entry.value}</td></tr>
    </c:forEach>
</table>

<c:if test="${empty quavazaStatistics.totalDocumentsByLanguage}">
    <p><spring:message code="statistics.none"/></p>
</c:if>

<%-- The data of the charts: main languages (minor ones summed up as "mul"), the minor languages,
     and the years in periods, newest first, each with its parts. --%>
<c:if test="${not empty mainLanguagesForChart}">
    <h2><spring:message code="statistics.chart.mainLanguages"/></h2>
    <ul id="mainLanguagesForChart">
        <c:forEach var="entry" items="${mainLanguagesForChart}">
            <li><c:out value="${entry.key.shortCode}"/>: ${entry.value}</li>
        </c:forEach>
    </ul>
</c:if>
<c:if test="${not empty otherLanguagesForChart}">
    <h2><spring:message code="statistics.chart.otherLanguages"/></h2>
    <ul id="otherLanguagesForChart">
        <c:forEach var="entry" items="${otherLanguagesForChart}">
            <li><c:out value="${entry.key.shortCode}"/>: ${entry.value}</li>
        </c:forEach>
    </ul>
</c:if>
<c:if test="${not empty yearsForChart}">
    <h2><spring:message code="statistics.chart.years"/></h2>
    <ul id="yearsForChart">
        <c:forEach var="period" items="${yearsForChart}">
            <li>${period.label}: ${period.total}
                <c:if test="${fn:length(period.holdersList) > 1}">
                    (<c:forEach var="part" items="${period.holdersList}" varStatus="s">${part.label}: ${part.total}<c:if test="${not s.last}">, </c:if></c:forEach>)
                </c:if>
            </li>
        </c:forEach>
    </ul>
</c:if>
