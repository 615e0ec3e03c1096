<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="account.login.title"/></h1>
<form action="${ctx}/j_spring_security_check" method="post">
    <p><label for="j_username"><spring:message code="account.email"/></label>
        <input type="text" id="j_username" name="j_username"></p>
    <p><label for="j_password"><spring:message code="account.password"/></label>
        <input type="password" id="j_password" name="j_password"></p>
    <p><input type="checkbox" id="remember_me" name="_spring_security_remember_me" value="on">
        <label for="remember_me"><spring:message code="account.login.rememberMe"/></label></p>
    <input type="hidden" name="after_success_return_to" value="<c:out value="${param.after_success_return_to}"/>">
    <input type="submit" value="<spring:message code="layout.login"/>">
</form>
<h2><spring:message code="account.openid.login"/></h2>
<c:if test="${param.openid == 'cancelled'}"><p class="notification ERROR"><spring:message code="account.openid.cancelled"/></p></c:if>
<c:if test="${param.openid == 'failed'}"><p class="notification ERROR"><spring:message code="account.openid.failed"/>
    <c:out value="${sessionScope.SPRING_SECURITY_LAST_EXCEPTION.message}"/></p></c:if>
<form action="${ctx}/j_spring_openid_security_check" method="post">
    <p><label for="openid_identifier"><spring:message code="account.openid.identifier"/></label>
        <input type="text" id="openid_identifier" name="openid_identifier" size="50"></p>
    <input type="submit" value="<spring:message code="layout.login"/>">
</form>
<p><a href="${ctx}/register"><spring:message code="layout.register"/></a>
    <a href="${ctx}/resetAccountPassword"><spring:message code="account.resetPassword.title"/></a>
    <a href="${ctx}/resendConfirmationMail"><spring:message code="account.resendConfirmationMail.title"/></a></p>
