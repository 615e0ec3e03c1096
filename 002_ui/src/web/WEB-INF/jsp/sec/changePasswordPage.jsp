<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="account.changePassword.title"/></h1>
<form:form modelAttribute="changePasswordForm" action="${ctx}/sec/changePassword" method="post">
    <p><form:label path="oldPassword"><spring:message code="account.oldPassword"/></form:label>
        <form:password path="oldPassword"/> <form:errors path="oldPassword" cssClass="error"/></p>
    <p><form:label path="password"><spring:message code="account.password"/></form:label>
        <form:password path="password"/> <form:errors path="password" cssClass="error"/></p>
    <p><form:label path="passwordConfirm"><spring:message code="account.passwordConfirm"/></form:label>
        <form:password path="passwordConfirm"/> <form:errors path="passwordConfirm" cssClass="error"/></p>
    <input type="submit" value="<spring:message code="account.save"/>">
</form:form>
