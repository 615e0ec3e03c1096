<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="account.resendConfirmationMail.title"/></h1>
<form:form modelAttribute="RESEND_CONFIRMATION_MAIL_FORM" action="${ctx}/resendConfirmationMail" method="post">
    <p><form:label path="email"><spring:message code="account.email"/></form:label>
        <form:input path="email"/> <form:errors path="email" cssClass="error"/></p>
    <input type="submit" value="<spring:message code="account.send"/>">
</form:form>
