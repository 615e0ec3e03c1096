<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="account.bind.title"/></h1>
<p><spring:message code="account.bind.text"/> <b><c:out value="${pageContext.request.userPrincipal.name}"/></b></p>
<h2><spring:message code="account.bind.create"/></h2>
<form:form modelAttribute="createAccountAndBind" action="${ctx}/bindOpenIdUserToLocalAccount/createAccountAndBind" method="post">
    <p><form:label path="firstName"><spring:message code="account.firstName"/></form:label>
        <form:input path="firstName"/> <form:errors path="firstName" cssClass="error"/></p>
    <p><form:label path="lastName"><spring:message code="account.lastName"/></form:label>
        <form:input path="lastName"/> <form:errors path="lastName" cssClass="error"/></p>
    <p><form:label path="email"><spring:message code="account.email"/></form:label>
        <form:input path="email"/> <form:errors path="email" cssClass="error"/></p>
    <p><form:label path="emailConfirm"><spring:message code="account.emailConfirm"/></form:label>
        <form:input path="emailConfirm"/> <form:errors path="emailConfirm" cssClass="error"/></p>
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
    <input type="submit" value="<spring:message code="account.register.submit"/>">
</form:form>
<h2><spring:message code="account.bind.existing"/></h2>
<form:form modelAttribute="bindToEmail" action="${ctx}/bindOpenIdUserToLocalAccount/bindToExistingAccount" method="post">
    <p><form:label path="email"><spring:message code="account.email"/></form:label>
        <form:input path="email"/> <form:errors path="email" cssClass="error"/></p>
    <input type="submit" value="<spring:message code="account.send"/>">
</form:form>
