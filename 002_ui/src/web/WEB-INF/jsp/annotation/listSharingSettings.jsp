<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- The users a list is shared with, and the form that shares it with one more (by e-mail). --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="lists.sharing.title"/> <c:out value="${collectionDTO.name}"/></h1>
<ul id="shared-with">
    <c:forEach var="user" items="${collectionDTO.sharedWith}">
        <li><c:out value="${user.value}"/>
            <form method="post" action="${ctx}/myListsSharingSettings">
                <input type="hidden" name="collId" value="<c:out value="${param.collId}"/>">
                <input type="hidden" name="action" value="delete">
                <input type="hidden" name="record" value="<c:out value="${user.key}"/>">
                <input type="submit" value="<spring:message code="lists.sharing.remove"/>">
            </form>
        </li>
    </c:forEach>
</ul>
<form:form modelAttribute="sharingSettingsForm" method="post" action="${ctx}/myListsSharingSettings">
    <input type="hidden" name="collId" value="<c:out value="${param.collId}"/>">
    <input type="hidden" name="action" value="add">
    <label><spring:message code="lists.sharing.email"/> <form:input path="email"/></label>
    <form:errors path="email" cssClass="error" element="p"/>
    <input type="submit" value="<spring:message code="lists.sharing.add"/>">
</form:form>
<a href="${ctx}/myLists"><spring:message code="lists.title"/></a>
