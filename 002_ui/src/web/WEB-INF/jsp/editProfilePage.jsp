<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="account.profile.title"/></h1>
<c:set var="user" value="${pageContext.request.userPrincipal.principal}"/>
<p><spring:message code="account.email"/>: <c:out value="${user.email}"/>
    (<a href="${ctx}/sec/changeMail"><spring:message code="account.changeMail.title"/></a>)</p>
<p><spring:message code="account.profile.lastLogin"/>: <c:out value="${user.lastLoginTime}"/></p>
<form:form modelAttribute="changeData" action="${ctx}/editProfile/changeData" method="post">
    <p><form:label path="firstName"><spring:message code="account.firstName"/></form:label>
        <form:input path="firstName"/> <form:errors path="firstName" cssClass="error"/></p>
    <p><form:label path="lastName"><spring:message code="account.lastName"/></form:label>
        <form:input path="lastName"/> <form:errors path="lastName" cssClass="error"/></p>
    <p><form:label path="institution"><spring:message code="account.institution"/></form:label>
        <form:input path="institution"/> <form:errors path="institution" cssClass="error"/></p>
    <p><form:label path="level"><spring:message code="account.level"/></form:label>
        <form:input path="level"/> <form:errors path="level" cssClass="error"/></p>
    <p><form:label path="location"><spring:message code="account.location"/></form:label>
        <form:input path="location"/> <form:errors path="location" cssClass="error"/></p>
    <p><form:label path="subjects"><spring:message code="account.subjects"/></form:label>
        <form:textarea path="subjects"/> <form:errors path="subjects" cssClass="error"/></p>
    <p><form:label path="biography"><spring:message code="account.biography"/></form:label>
        <form:textarea path="biography"/> <form:errors path="biography" cssClass="error"/></p>
    <input type="submit" value="<spring:message code="account.save"/>">
</form:form>
<p><a href="${ctx}/sec/changePassword"><spring:message code="account.changePassword.title"/></a>
    <a href="${ctx}/linkedAccounts"><spring:message code="account.linkedAccounts.title"/></a>
    <a href="${ctx}/sec/deleteAccount"><spring:message code="account.deleteAccount.title"/></a></p>
