<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Not found</title></head>
<body>
<h1>Not found</h1>
<p>The page or document you asked for does not exist.</p>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body>
</html>
