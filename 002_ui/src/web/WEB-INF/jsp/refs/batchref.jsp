<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Batch reference lookup: a ref-batch-request (ref-item/reference, one reference each) in; the same XML
     with the quavaza-id of each document found added to its ref-item out. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="batchref.title"/></h1>
<form id="batchref-form" action="${ctx}/batchref" method="get">
    <p><spring:message code="batchref.help"/></p>
    <textarea name="requestedXML" rows="10" cols="100"><c:out value="${requestedXML}"/></textarea>
    <input type="submit" value="<spring:message code="batchref.submit"/>">
</form>
<c:if test="${not empty referencesIds}">
    <h2><spring:message code="batchref.result"/></h2>
    <pre id="batchref-result"><c:out value="${referencesIds}"/></pre>
</c:if>
