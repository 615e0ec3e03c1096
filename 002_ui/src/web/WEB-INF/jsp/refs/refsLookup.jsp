<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- The reference lookup: free-text references, one a line (the first 25 are looked up); then per
     reference the document found (its summary; titles and names are XML fragments that may hold
     MathML, so they are written as they are) or None. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><spring:message code="refs.lookup.title"/></h1>
<form:form id="refs-lookup-form" modelAttribute="refsLookupSearchForm" action="${ctx}/refsLookup" method="post">
    <p><spring:message code="refs.lookup.help"/></p>
    <form:textarea path="qdata" rows="10" cols="100"/>
    <p class="error"><form:errors path="qdata"/></p>
    <input type="submit" value="<spring:message code="refs.lookup.submit"/>">
</form:form>

<c:if test="${docs != null}">
    <h2><spring:message code="refs.lookup.results"/></h2>
    <ol id="refs-lookup-results">
        <c:forEach var="doc" items="${docs}">
            <c:choose>
                <c:when test="${doc == null}">
                    <li class="none"><spring:message code="refs.lookup.none"/></li>
                </c:when>
                <c:otherwise>
                    <li><a href="${ctx}/doc/${fn:substringAfter(doc.id.quavazaId, 'urn:quavaza:doc:')}">${doc.common.elementName}</a>
                        <c:forEach var="contributor" items="${doc.contributors}" varStatus="status">${status.first ? ' - ' : '; '}${contributor.text}</c:forEach>
                        <br><c:out value="${doc.bibliographic.text}"/></li>
                </c:otherwise>
            </c:choose>
        </c:forEach>
    </ol>
</c:if>
