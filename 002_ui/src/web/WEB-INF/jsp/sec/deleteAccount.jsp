<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="account.deleteAccount.title"/></h1>
<p><spring:message code="account.deleteAccount.text"/></p>
<form action="${ctx}/sec/deleteAccount" method="post">
    <input type="submit" value="<spring:message code="account.deleteAccount.submit"/>">
</form>
