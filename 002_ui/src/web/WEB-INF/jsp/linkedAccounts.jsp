<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="user" value="${pageContext.request.userPrincipal.principal}"/>
<h1><spring:message code="account.linkedAccounts.title"/></h1>
<c:if test="${empty user.linkedAccounts}"><p><spring:message code="account.linkedAccounts.none"/></p></c:if>
<ul>
    <c:forEach var="account" items="${user.googleLinkedAccounts}">
        <li>Google: <c:out value="${account.niceName}"/>
            <a href="<c:url value="/myLinkedAccounts/delete"><c:param name="id" value="${account.fullName}"/></c:url>"><spring:message code="account.linkedAccounts.remove"/></a></li>
    </c:forEach>
    <c:forEach var="account" items="${user.openidLinkedAccounts}">
        <li>OpenID: <c:out value="${account.niceName}"/>
            <a href="<c:url value="/myLinkedAccounts/delete"><c:param name="id" value="${account.fullName}"/></c:url>"><spring:message code="account.linkedAccounts.remove"/></a></li>
    </c:forEach>
</ul>
<h2><spring:message code="account.linkedAccounts.add"/></h2>
<form action="${ctx}/j_spring_openid_security_check" method="post">
    <p><label for="openid_identifier"><spring:message code="account.openid.identifier"/></label>
        <input type="text" id="openid_identifier" name="openid_identifier" size="50"></p>
    <input type="hidden" name="after_success_return_to" value="linkedAccounts">
    <input type="submit" value="<spring:message code="account.linkedAccounts.link"/>">
</form>
