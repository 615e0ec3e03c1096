<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- A search box other sites may embed (e.g. in an iframe): the results open on this site. --%>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title><spring:message code="search.widget.title"/></title>
</head>
<body>
<form id="search-widget" action="${pageContext.request.contextPath}/search" method="get" target="_blank">
    <input type="text" name="search-box-0" class="search-box">
    <input type="submit" value="<spring:message code="layout.search"/>">
</form>
</body>
</html>
