<%@ page contentType="application/opensearchdescription+xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %><?xml version="1.0" encoding="UTF-8"?>
<%-- searchQueryString (QuavazaOpenSearchOutputFilter) is the query of a search in all fields, already
     escaped for XML, with {searchTerms} in place of the words. --%>
<OpenSearchDescription xmlns="http://a9.com/-/spec/opensearch/1.1/">
    <ShortName>QUAVAZA</ShortName>
    <Description><spring:message code="search.opensearch.description"/></Description>
    <Url type="application/rss+xml" template="${baseUrl}/opensearch?${searchQueryString}"/>
    <Url type="text/html" template="${baseUrl}/results?${searchQueryString}"/>
    <InputEncoding>UTF-8</InputEncoding>
</OpenSearchDescription>
