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
