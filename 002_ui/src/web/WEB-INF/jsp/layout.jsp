<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles" %>
<%@ taglib prefix="q" uri="http://quavaza.eu/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="currentUrl" value="${requestScope['javax.servlet.forward.request_uri']}"/>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title><tiles:getAsString name="title"/></title>
    <script src="${ctx}/scripts/autocomplete.js"></script>
</head>
<body>
<div id="header">
    <a href="${ctx}/"><spring:message code="layout.home"/></a>
    <form id="search-form" action="${ctx}/search" method="get">
        <q:inputSearch id="search-box-0" name="search-box-0" cssClass="search-box" value="${param['search-box-0']}"/>
        <input type="submit" value="<spring:message code="layout.search"/>">
    </form>
    <div id="login-state">
        <c:choose>
            <c:when test="${pageContext.request.userPrincipal.authenticated}">
                <spring:message code="layout.loggedInAs"/> <c:out value="${pageContext.request.userPrincipal.name}"/>
                <a href="${ctx}/editProfile"><spring:message code="layout.profile"/></a>
                <a href="${ctx}/myLists"><spring:message code="layout.myLists"/></a>
                <a href="${ctx}/j_spring_security_logout"><spring:message code="layout.logout"/></a>
            </c:when>
            <c:otherwise>
                <a href="${ctx}/login"><spring:message code="layout.login"/></a>
                <a href="${ctx}/register"><spring:message code="layout.register"/></a>
            </c:otherwise>
        </c:choose>
    </div>
    <div id="language">
        <a href="${ctx}/session/property?parameterName=common/lang&amp;parameterValue=en&amp;currentUrl=${currentUrl}">English</a>
        <a href="${ctx}/session/property?parameterName=common/lang&amp;parameterValue=pl&amp;currentUrl=${currentUrl}">Polski</a>
    </div>
    <div id="notifications">
        <c:forEach var="notification" items="${notifications}">
            <p class="notification ${notification.level}"><c:out value="${notification.content}"/></p>
        </c:forEach>
    </div>
</div>
<div id="content">
    <tiles:insertAttribute name="body"/>
</div>
</body>
</html>
