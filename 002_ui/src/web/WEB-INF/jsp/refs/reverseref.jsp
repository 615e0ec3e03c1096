<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Citing documents: an ids-batch (id-item/quavaza-id) in; the same XML with the referencing-ids of
     each quavaza-id added beside it out. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="reverseref.title"/></h1>
<form id="reverseref-form" action="${ctx}/reverseref" method="get">
    <p><spring:message code="reverseref.help"/></p>
    <textarea name="requestedXML" rows="10" cols="100"><c:out value="${requestedXML}"/></textarea>
    <input type="submit" value="<spring:message code="reverseref.submit"/>">
</form>
<c:if test="${not empty reverseReferencesIds}">
    <h2><spring:message code="reverseref.result"/></h2>
    <pre id="reverseref-result"><c:out value="${reverseReferencesIds}"/></pre>
</c:if>
