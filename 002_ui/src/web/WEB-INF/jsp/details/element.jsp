<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- The document page. Rich texts (titles, names, abstracts, keywords) are XML fragments that may hold
     MathML, so they are written as they are; plain texts go through c:out. --%>
<c:set var="common" value="${viewModel.common}"/>
<c:set var="biblio" value="${viewModel.bibliographicData}"/>
<div id="document">
    <h1 id="title">${common.elementName}</h1>
    <c:forEach var="title" items="${common.titles}" varStatus="status">
        <c:if test="${not status.first}"><p class="other-title">(<c:out value="${title.lang}"/>) ${title.text}</p></c:if>
    </c:forEach>

    <h2><spring:message code="details.contributors"/></h2>
    <ul id="contributors">
        <c:forEach var="contributor" items="${viewModel.contributors}">
            <li>${contributor.text}<c:forEach var="number" items="${viewModel.affiliations.con2aff[contributor.id]}"><sup>${number}</sup></c:forEach>
                (<spring:message code="details.role.${contributor.role}" text="${contributor.role}"/>)</li>
        </c:forEach>
    </ul>
    <ol id="affiliations">
        <c:forEach var="affiliation" items="${viewModel.affiliations.affs}">
            <li><c:out value="${affiliation.label}"/></li>
        </c:forEach>
    </ol>

    <h2><spring:message code="details.source"/></h2>
    <ul id="hierarchy">
        <c:forEach var="entry" items="${viewModel.hierarchy}">
            <c:set var="level" value="${entry.value}"/>
            <c:if test="${level.levelId ne 'bwmeta1.level.hierarchy_MSC_Article'}">
                <li><spring:message code="${level.levelId}" text="${level.shortName}"/>: ${level.name}<c:if
                        test="${not empty level.customData.issn}"> (ISSN <c:out value="${level.customData.issn}"/>)</c:if></li>
            </c:if>
        </c:forEach>
    </ul>
    <p id="place">
        <c:if test="${not empty biblio.name}"><spring:message code="details.book"/>: ${biblio.name}<br></c:if>
        <c:if test="${not empty biblio.mbook}"><spring:message code="details.mbook"/>: ${biblio.mbook}<br></c:if>
        <c:if test="${not empty biblio.publisher}"><spring:message code="details.publisher"/>: ${biblio.publisher}<br></c:if>
        <c:if test="${not empty biblio.year}"><spring:message code="details.year"/>: <c:out value="${biblio.year}"/><br></c:if>
        <c:if test="${not empty biblio.volume}"><spring:message code="details.volume"/>: ${biblio.volume}<br></c:if>
        <c:if test="${not empty biblio.issue}"><spring:message code="details.issue"/>: ${biblio.issue}<br></c:if>
        <c:if test="${not empty biblio.pages}"><spring:message code="details.pages"/>: <c:out value="${biblio.pages}"/></c:if>
    </p>
    <p id="bibliographic-summary"><c:out value="${viewModel.bibliographic.text}"/></p>

    <h2><spring:message code="details.abstract"/></h2>
    <c:forEach var="description" items="${common.descriptions}">
        <p class="abstract">(<c:out value="${description.lang}"/>) ${description.text}</p>
    </c:forEach>

    <h2><spring:message code="details.keywords"/></h2>
    <ul id="keywords">
        <c:forEach var="keyword" items="${viewModel.keywords}"><li>${keyword}</li></c:forEach>
    </ul>

    <h2><spring:message code="details.classification"/></h2>
    <c:forEach var="classification" items="${common.classifications}">
        <p class="classification"><c:out value="${classification.name}"/>:
            <c:forEach var="category" items="${classification.categories}" varStatus="status"><c:out
                    value="${category.name}"/><c:if test="${not status.last}">, </c:if></c:forEach></p>
    </c:forEach>
    <c:forEach var="group" items="${viewModel.hierarchy['bwmeta1.level.hierarchy_MSC_Article'].customData.subjects}">
        <p class="subjects"><c:out value="${group.key}"/></p>
        <ul>
            <c:forEach var="subject" items="${group.value}"><li><c:out value="${subject.id}"/> <c:out value="${subject.text}"/></li></c:forEach>
        </ul>
    </c:forEach>

    <h2><spring:message code="details.identifiers"/></h2>
    <ul id="identifiers">
        <li>QUAVAZA ID: <c:out value="${viewModel.id.quavazaId}"/></li>
        <c:forEach var="identifier" items="${viewModel.identifiers.ids}">
            <li><c:out value="${identifier.name}"/>:
                <c:choose>
                    <c:when test="${not empty identifier.link}"><a href="<c:out value="${identifier.link}"/>"><c:out value="${identifier.value}"/></a></c:when>
                    <c:otherwise><c:out value="${identifier.value}"/></c:otherwise>
                </c:choose></li>
        </c:forEach>
    </ul>

    <h2><spring:message code="details.dates"/></h2>
    <ul id="dates">
        <c:forEach var="date" items="${common.dates.chronology}">
            <li><c:out value="${common.dates.labels[date.type]}"/>: <c:out value="${date.text}"/></li>
        </c:forEach>
    </ul>

    <h2><spring:message code="details.content"/></h2>
    <ul id="content">
        <c:forEach var="item" items="${viewModel.content.items}">
            <li><c:out value="${item.mimeIcon}"/> <c:out value="${item.description}"/> (<c:out value="${item.location}"/>)</li>
        </c:forEach>
    </ul>
    <ul id="downloads">
        <c:forEach var="item" items="${viewModel.content.accessibleContentItems}">
            <li><a href="${pageContext.request.contextPath}/serve/<c:out value="${item.location}"/>"><spring:message
                    code="details.download"/> <c:out value="${item.description}"/></a></li>
        </c:forEach>
    </ul>

    <h2><spring:message code="details.citation"/></h2>
    <h3>BibTeX</h3>
    <pre id="bibtex"><c:out value="${common.citation.bibtex}"/></pre>
    <h3>RIS</h3>
    <pre id="ris"><c:out value="${common.citation.ris}"/></pre>
    <h3>MLA</h3>
    <p id="mla"><c:out value="${common.citation.mla}"/></p>
</div>

<%-- Notes, the user's lists and subjects added by users (remote calls of WEB-INF/dwr.xml). --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="loggedIn" value="${not empty pageContext.request.userPrincipal}"/>
<div id="annotations">
    <h2><spring:message code="details.notes"/></h2>
    <ul id="notes"></ul>
    <c:choose>
        <c:when test="${loggedIn}">
            <form id="note-form" onsubmit="addNote(this); return false;">
                <select name="type">
                    <c:forEach var="type" items="COMMENT,CORRECTION,EXPLANATION,ADVICE,EXAMPLE">
                        <option value="${type}"><spring:message code="details.note.type.${type}"/></option>
                    </c:forEach>
                </select>
                <label><spring:message code="details.note.title"/> <input type="text" name="title"></label>
                <textarea name="content" rows="3" cols="60"></textarea>
                <input type="submit" value="<spring:message code="details.note.add"/>">
            </form>
        </c:when>
        <c:otherwise><p><spring:message code="details.note.login"/></p></c:otherwise>
    </c:choose>

    <c:if test="${loggedIn}">
        <h2><spring:message code="details.lists"/></h2>
        <select id="lists">
            <c:forEach var="list" items="${viewModel.collections.list.results}">
                <option value="${list.id}"><c:out value="${list.name}"/></option>
            </c:forEach>
        </select>
        <button type="button" onclick="addToList()"><spring:message code="details.lists.add"/></button>
        <input type="text" id="new-list">
        <button type="button" onclick="createList()"><spring:message code="details.lists.create"/></button>
        <p id="list-message"></p>
    </c:if>

    <h2><spring:message code="details.userSubjects"/></h2>
    <ul id="user-subjects"></ul>
    <select id="msc-top" onchange="loadSubjects(this.value, document.getElementById('msc-sub'))"></select>
    <select id="msc-sub"></select>
    <button type="button" onclick="addSubject()"><spring:message code="details.userSubjects.add"/></button>
</div>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/AnnotationFacade.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/NotesDetailsDWRFacade.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/CollectionsDetailsDWRFacade.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/SubjectsDetailsDWRFacade.js"></script>
<script type="text/javascript">
    var docId = '${viewModel.id.quavazaId}';
    var loggedIn = ${loggedIn};
    function element(parent, tag, text) {
        var child = document.createElement(tag);
        if (text != null) {
            child.appendChild(document.createTextNode(text));
        }
        parent.appendChild(child);
        return child;
    }
    function button(parent, label, action) {
        var child = element(parent, 'button', label);
        child.type = 'button';
        child.onclick = action;
    }
    function noteItem(note) {
        var item = document.createElement('li');
        element(item, 'strong', note.title);
        element(item, 'p', note.withdrawn ? '<spring:message code="details.note.withdrawn" javaScriptEscape="true"/>' : note.content);
        var author = element(item, 'a', note.ownerName);
        author.href = '${ctx}/user/' + note.ownerId.substring(note.ownerId.lastIndexOf(':') + 1);
        element(item, 'span', ', ' + note.created.toLocaleString() + ' ');
        var responses = document.createElement('ul');
        if (loggedIn && !note.withdrawn) {
            button(item, '<spring:message code="details.note.reply" javaScriptEscape="true"/>', function () {
                var text = prompt('<spring:message code="details.note.reply" javaScriptEscape="true"/>');
                if (text) {
                    AnnotationFacade.createNote(note.id, 'COMMENT', text, 'text/plain', 'text/plain', '', function (id) {
                        NotesDetailsDWRFacade.loadResponseNote(id, function (response) {
                            responses.appendChild(noteItem(response));
                        });
                    });
                }
            });
            button(item, '<spring:message code="details.note.flag" javaScriptEscape="true"/>', function () {
                NotesDetailsDWRFacade.flagOffensieve(note.id, function () {
                    alert('<spring:message code="details.note.flagged" javaScriptEscape="true"/>');
                });
            });
        }
        if (note.removable) {
            button(item, '<spring:message code="details.note.remove" javaScriptEscape="true"/>', function () {
                NotesDetailsDWRFacade.removeNote(note.id, showNotes);
            });
        }
        for (var i = 0; i < note.responses.length; i++) {
            responses.appendChild(noteItem(note.responses[i]));
        }
        item.appendChild(responses);
        return item;
    }
    function showNotes() {
        // retrieveNotes is overloaded: AnnotationFacade.js keeps one of its two stubs, which one varies from
        // start to start, so the one-parameter form is called through the engine as the stubs call it.
        dwr.engine._execute(AnnotationFacade._path, 'AnnotationFacade', 'retrieveNotes', docId, function (list) {
            var notes = document.getElementById('notes');
            notes.innerHTML = '';
            for (var i = 0; i < list.notes.length; i++) {
                notes.appendChild(noteItem(list.notes[i]));
            }
        });
    }
    function addNote(form) {
        AnnotationFacade.createNote(docId, form.type.value, form.content.value, 'text/plain', 'text/plain',
                form.title.value, function () {
                    form.content.value = '';
                    form.title.value = '';
                    showNotes();
                });
    }
    function listMessage(name) {
        document.getElementById('list-message').innerHTML = '';
        element(document.getElementById('list-message'), 'span', '<spring:message code="details.lists.added" javaScriptEscape="true"/> ' + name);
    }
    function addToList() {
        var lists = document.getElementById('lists');
        if (lists.selectedIndex >= 0) {
            CollectionsDetailsDWRFacade.addToCollection(docId, lists.value, function () {
                listMessage(lists.options[lists.selectedIndex].text);
            });
        }
    }
    function createList() {
        var name = document.getElementById('new-list').value;
        if (name) {
            CollectionsDetailsDWRFacade.createAndAddToCollection(docId, name, function (id) {
                var option = element(document.getElementById('lists'), 'option', name);
                option.value = id;
                option.selected = true;
                listMessage(name);
            });
        }
    }
    function loadSubjects(code, select) {
        select.innerHTML = '';
        element(select, 'option', '');
        SubjectsDetailsDWRFacade.loadCategories(code, function (items) {
            for (var i = 0; i < items.length; i++) {
                var option = element(select, 'option', items[i].target.id + ' ' + items[i].target.attributes.name.value);
                option.value = items[i].target.id;
            }
        });
    }
    function showSubjects() {
        AnnotationFacade.retrieveSubjects(docId, null, false, function (subjects) {
            var list = document.getElementById('user-subjects');
            list.innerHTML = '';
            for (var i = 0; i < subjects.length; i++) {
                element(list, 'li', subjects[i].label);
            }
        });
    }
    function addSubject() {
        var code = document.getElementById('msc-sub').value || document.getElementById('msc-top').value;
        if (code) {
            SubjectsDetailsDWRFacade.addSubject(docId, code, showSubjects);
        }
    }
    showNotes();
    showSubjects();
    loadSubjects('', document.getElementById('msc-top'));
</script>
