<%@ page contentType="application/rss+xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %><?xml version="1.0" encoding="UTF-8"?>
<%-- results: one map per hit (title, link, description, author, date, type), each a list of values. --%>
<rss version="2.0" xmlns:opensearch="http://a9.com/-/spec/opensearch/1.1/" xmlns:dc="http://purl.org/dc/elements/1.1/"
     xmlns:atom="http://www.w3.org/2005/Atom">
    <channel>
        <title><spring:message code="search.opensearch.title"/></title>
        <link><c:out value="${baseUrl}"/></link>
        <description><spring:message code="search.opensearch.description"/></description>
        <opensearch:totalResults>${totalResults}</opensearch:totalResults>
        <opensearch:startIndex>${startIndex}</opensearch:startIndex>
        <opensearch:itemsPerPage>${itemsPerPage}</opensearch:itemsPerPage>
        <atom:link rel="search" type="application/opensearchdescription+xml" href="${baseUrl}/opensearch"/>
        <c:forEach var="result" items="${results}">
            <item>
                <title><c:out value="${result.title[0]}"/></title>
                <link><c:out value="${result.link[0]}"/></link>
                <guid><c:out value="${result.link[0]}"/></guid>
                <description><c:out value="${result.description[0]}"/></description>
                <c:forEach var="author" items="${result.author}"><dc:creator><c:out value="${author}"/></dc:creator></c:forEach>
                <c:forEach var="date" items="${result.date}"><dc:date><c:out value="${date}"/></dc:date></c:forEach>
                <c:forEach var="type" items="${result.type}"><dc:type><c:out value="${type}"/></dc:type></c:forEach>
            </item>
        </c:forEach>
    </channel>
</rss>
