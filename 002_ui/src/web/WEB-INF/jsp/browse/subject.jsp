<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<p class="path">
    <a href="${ctx}/subjects"><spring:message code="browse.subjects.title"/></a>
    <c:if test="${not empty grandParent}">
        &gt; <a href="${ctx}/subject/MSC/${grandParent.target.id}">${grandParent.target.id} <c:out value="${grandParent.target.attributes.name.value}"/></a>
    </c:if>
    <c:if test="${not empty parent}">
        &gt; <a href="${ctx}/subject/MSC/${parent.target.id}">${parent.target.id} <c:out value="${parent.target.attributes.name.value}"/></a>
    </c:if>
</p>
<h1>${current.target.id} <c:out value="${current.target.attributes.name.value}"/></h1>
<h2><a href="${ctx}/subject/MSC/${menuCurrent.target.id}">${menuCurrent.target.id}</a> <c:out value="${menuCurrent.target.attributes.name.value}"/></h2>
<ul class="subjects">
    <c:forEach var="subject" items="${subjects}">
        <li>
            <c:choose>
                <c:when test="${subject.target.id eq mscCurrentCode}"><strong>${subject.target.id}</strong></c:when>
                <c:otherwise><a href="${ctx}/subject/MSC/${subject.target.id}">${subject.target.id}</a></c:otherwise>
            </c:choose>
            <c:out value="${subject.target.attributes.name.value}"/>
        </li>
    </c:forEach>
</ul>
<h2><spring:message code="browse.subject.articles"/></h2>
<%@ include file="paging.jspf" %>
<c:if test="${lastElement >= 0}">
    <ul>
        <c:forEach var="item" items="${articles}" end="${lastElement}">
            <li>
                <a href="${ctx}/doc/${fn:substringAfter(item.target.id, 'urn:quavaza:doc:')}"><c:out value="${item.target.attributes.name.value}"/></a>,
                <c:out value="${item.target.attributes.authors.value}"/>
            </li>
        </c:forEach>
    </ul>
</c:if>
