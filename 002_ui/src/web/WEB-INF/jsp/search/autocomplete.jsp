<%@ page contentType="application/javascript; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The keywords of the search syntax (searchKeywords), offered on every input of class search-box. --%>
var quavazaSearchKeywords = [<c:forEach var="keyword" items="${searchKeywords}" varStatus="status">"${keyword}"<c:if test="${not status.last}">, </c:if></c:forEach>];

document.addEventListener('DOMContentLoaded', function () {
    var list = document.createElement('datalist');
    list.id = 'quavaza-search-keywords';
    for (var i = 0; i < quavazaSearchKeywords.length; i++) {
        var option = document.createElement('option');
        option.value = quavazaSearchKeywords[i];
        list.appendChild(option);
    }
    document.body.appendChild(list);
    var boxes = document.querySelectorAll('input.search-box');
    for (var j = 0; j < boxes.length; j++) {
        boxes[j].setAttribute('list', list.id);
    }
});
