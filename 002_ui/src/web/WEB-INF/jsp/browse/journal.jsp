<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1><c:out value="${viewModel.common.elementName}"/></h1>
<p>ISSN <c:out value="${journal.attributes.issn.value}"/></p>
<h2><spring:message code="browse.journal.subjects"/></h2>
<dl class="subjects">
    <c:forEach var="group" items="${journalSubjects}">
        <dt><c:out value="${group.key}"/></dt>
        <c:forEach var="subject" items="${group.value}">
            <dd><a href="${ctx}/subject/MSC/${subject.id}">${subject.id}</a> <c:out value="${subject.text}"/></dd>
        </c:forEach>
    </c:forEach>
</dl>
<h2><spring:message code="browse.journal.volumes"/></h2>
<%-- Volumes, then on a click their issues, then the issues' articles, from VolumeIssueDWRFacade.getChildren. --%>
<ul id="journal-tree"></ul>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/VolumeIssueDWRFacade.js"></script>
<script type="text/javascript">
    function showChildren(parentId, list) {
        VolumeIssueDWRFacade.getChildren(parentId, function (children) {
            var kinds = ['volumes', 'issues', 'articles'];
            for (var k = 0; k < kinds.length; k++) {
                var elements = children[kinds[k]].sort(function (a, b) {
                    return a.sortKey < b.sortKey ? -1 : (a.sortKey > b.sortKey ? 1 : 0);
                });
                for (var i = 0; i < elements.length; i++) {
                    list.appendChild(treeNode(kinds[k], elements[i]));
                }
            }
        });
    }
    function treeNode(kind, element) {
        var item = document.createElement('li');
        var link = document.createElement('a');
        item.appendChild(link);
        if (kind == 'articles') {
            link.href = '${ctx}/doc/' + element.id.substring(element.id.lastIndexOf(':') + 1);
            link.appendChild(document.createTextNode(element.name));
        } else {
            var sublist = document.createElement('ul');
            item.appendChild(sublist);
            link.href = '#';
            link.innerHTML = element.desc;
            link.onclick = function () {
                if (!sublist.hasChildNodes()) {
                    showChildren(element.id, sublist);
                }
                return false;
            };
        }
        return item;
    }
    showChildren('${journalId}', document.getElementById('journal-tree'));
</script>
