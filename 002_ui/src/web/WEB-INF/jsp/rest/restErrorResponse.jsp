<%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %><?xml version="1.0" encoding="UTF-8"?>
<error>${fn:escapeXml(errorMessage)}</error>
