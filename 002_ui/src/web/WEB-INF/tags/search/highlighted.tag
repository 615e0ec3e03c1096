<%@ tag pageEncoding="UTF-8" body-content="empty" %>
<%@ attribute name="text" required="true" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- The text, escaped, with the words the search marked (<HIGHLIGHT>...</HIGHLIGHT>) in a span of class "highlight". --%>
${fn:replace(fn:replace(fn:escapeXml(text), '&lt;HIGHLIGHT&gt;', '<span class="highlight">'), '&lt;/HIGHLIGHT&gt;', '</span>')}
