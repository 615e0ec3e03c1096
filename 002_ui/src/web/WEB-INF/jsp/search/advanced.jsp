<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- The advanced form, read by SearchController: expressions (expression-<n>: a field with its operator
     prefix, search-box-<n>: the value) joined by OPERATOR, each with a sub-expression (sub-expression-<n>-1,
     sub-search-box-<n>-1) joined to it by sub-operator-<n>. ?rows=<n> shows n expressions. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="rows" value="${empty param.rows ? 1 : param.rows}"/>
<h1><spring:message code="search.advanced.title"/></h1>
<form id="advanced-search-form" action="${ctx}/search" method="get">
    <input type="hidden" name="SCHEME" value="general">
    <p><spring:message code="search.advanced.operator"/>
        <select name="OPERATOR">
            <option value="AND"><spring:message code="search.operator.AND"/></option>
            <option value="OR"><spring:message code="search.operator.OR"/></option>
        </select>
    </p>
    <c:forEach var="row" begin="1" end="${rows}">
        <fieldset>
            <select name="expression-${row}">
                <%@ include file="fields.jspf" %>
            </select>
            <input type="text" name="search-box-${row}">
            <select name="sub-operator-${row}">
                <option value="AND"><spring:message code="search.operator.AND"/></option>
                <option value="OR"><spring:message code="search.operator.OR"/></option>
                <option value="NOT"><spring:message code="search.operator.NOT"/></option>
            </select>
            <select name="sub-expression-${row}-1">
                <%@ include file="fields.jspf" %>
            </select>
            <input type="text" name="sub-search-box-${row}-1">
        </fieldset>
    </c:forEach>
    <p><a href="${ctx}/advancedSearch?rows=${rows + 1}"><spring:message code="search.advanced.addExpression"/></a></p>
    <p><spring:message code="search.advanced.math"/> <input type="text" name="MATH"></p>
    <p><label><input type="checkbox" name="ONLY_WITH_ACCESSIBLE_FULLTEXT" value="true"> <spring:message code="search.advanced.fulltext"/></label></p>
    <input type="submit" value="<spring:message code="layout.search"/>">
</form>
